// Stand-in of the Bukkit API; see README.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
    public final List<Sound> sounds = new ArrayList<>();
    private final String name;
    private final boolean op;
    private final Set<String> defaultPermissions;
    private final PlayerInventory inventory = new PlayerInventory();

    /** An operator holds every permission; anyone else only those given to all by default. */
    public Player(String name, boolean op, Set<String> defaultPermissions) {
        this.name = name;
        this.op = op;
        this.defaultPermissions = defaultPermissions;
        this.prefix = "[" + name + "] ";
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Operators hold every permission here, even ones declared with default false, which
        // Bukkit withholds from operators too.
        return op || defaultPermissions.contains(permission);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
        Server.echo.accept(prefix + "sound " + sound);
    }
}
