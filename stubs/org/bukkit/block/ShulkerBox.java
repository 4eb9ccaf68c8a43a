// Stand-in for the Bukkit API.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public record ShulkerBox(Inventory getSnapshotInventory) {
    public ShulkerBox copy() {
        return new ShulkerBox(getSnapshotInventory.copy());
    }
}
