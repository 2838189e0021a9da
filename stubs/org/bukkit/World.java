// Stand-in of the Bukkit API; see README.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class World {
    public final List<ItemStack> drops = new ArrayList<>();

    /**
     * Returns nothing and spawns no entity here; Bukkit returns the spawned Item.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        drops.add(item);
        Server.echo.accept("drop " + item.getType() + " x" + item.getAmount());
    }
}
