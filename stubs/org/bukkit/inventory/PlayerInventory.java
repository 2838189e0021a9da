// Stand-in of the Bukkit API; see README.
package org.bukkit.inventory;

import org.bukkit.Material;

/** Slot 0 is the main hand. */
public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];

    public ItemStack getItemInMainHand() {
        return slots[0] == null ? new ItemStack(Material.AIR) : slots[0];
    }

    public void setItemInMainHand(ItemStack item) {
        slots[0] = item;
    }

    /** Fills the first empty slot, the main hand first; a full inventory keeps nothing more. */
    public void addItem(ItemStack item) {
        // Never merges into matching stacks or reports leftovers, unlike Bukkit's addItem.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null || slots[i].getType().isAir()) {
                slots[i] = item;
                return;
            }
        }
    }
}
