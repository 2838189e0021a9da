// Stand-in of the Bukkit API; see README.
package org.bukkit.enchantments;

public enum Enchantment {
    FORTUNE
}
