// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.Iterator;

public class Inventory implements Iterable<ItemStack> {
    private final ItemStack[] slots;

    public Inventory(int size) {
        slots = new ItemStack[size];
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        int found = 0;
        for (ItemStack slot : slots) {
            // Type only; Bukkit also compares meta.
            if (slot != null && slot.getType() == item.getType()) {
                found += slot.getAmount();
            }
        }
        return found >= amount;
    }

    public void removeItem(ItemStack... items) {
        for (ItemStack item : items) {
            int left = item.getAmount();
            for (int i = 0; i < slots.length && left > 0; i++) {
                if (slots[i] != null && slots[i].getType() == item.getType()) {
                    int taken = Math.min(left, slots[i].getAmount());
                    left -= taken;
                    slots[i].setAmount(slots[i].getAmount() - taken);
                    if (slots[i].getAmount() == 0) {
                        slots[i] = null;
                    }
                }
            }
        }
    }

    // Puts the stack into the first empty slot.
    public void addItem(ItemStack item) {
        // Bukkit first merges into matching stacks and returns leftovers; here a full inventory
        // makes the index -1 and throws.
        int i = Arrays.asList(slots).indexOf(null);
        slots[i] = item;
    }

    @Override
    public Iterator<ItemStack> iterator() {
        return Arrays.asList(slots).iterator();
    }

    public Inventory copy() {
        Inventory copy = new Inventory(slots.length);
        for (int i = 0; i < slots.length; i++) {
            copy.slots[i] = slots[i] == null ? null : slots[i].clone();
        }
        return copy;
    }
}
