// Stand-in of the Bukkit API; see README.
package org.bukkit.inventory;

public enum EquipmentSlot {
    /**
     * Armor slots from Bukkit are absent here.
     */
    HAND, OFF_HAND
}
