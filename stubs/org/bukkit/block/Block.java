// Stand-in of the Bukkit API; see README.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;

public class Block {
    private final World world;
    private final Material type;
    private BlockData data;

    /** A block of a growing type gets Ageable data at the given age; any other ignores it. */
    public Block(World world, Material type, int age) {
        this.world = world;
        this.type = type;
        this.data = type.maxAge > 0 ? new Ageable(age, type.maxAge) : new BlockData();
    }

    public Material getType() {
        return type;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(world);
    }

    /**
     * The stored data itself is returned, so edits apply at once; Bukkit returns a copy that needs
     * setBlockData.
     */
    public BlockData getBlockData() {
        return data;
    }

    public void setBlockData(BlockData data) {
        this.data = data;
    }
}
