// Stand-in of the Bukkit API; see README.
package org.bukkit;

/**
 * A location here holds only its world and no coordinates, unlike Bukkit's.
 */
public record Location(World world) {
}
