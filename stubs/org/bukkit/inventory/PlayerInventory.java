// Stand-in for the Bukkit API: an empty off-hand holds AIR.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    private ItemStack offHand = new ItemStack(Material.AIR, 0);

    public PlayerInventory() {
        super(36);
    }

    public ItemStack getItemInOffHand() {
        return offHand;
    }

    public void setItemInOffHand(ItemStack item) {
        offHand = item == null ? new ItemStack(Material.AIR, 0) : item;
    }
}
