// Stand-in of the Bukkit API; see README.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;

/** The console, which holds every permission; a player narrows that. */
public class CommandSender {
    public final List<String> messages = new ArrayList<>();
    protected String prefix = "";

    public void sendMessage(String message) {
        messages.add(message);
        Server.echo.accept(prefix + message);
    }

    public boolean hasPermission(String permission) {
        return true;
    }
}
