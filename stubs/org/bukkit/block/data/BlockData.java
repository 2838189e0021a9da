// Stand-in of the Bukkit API; see README.
package org.bukkit.block.data;

public class BlockData {
}
