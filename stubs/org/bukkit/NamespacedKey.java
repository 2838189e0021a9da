// Stand-in of the Bukkit API; see README.
package org.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public record NamespacedKey(String namespace, String key) {
    public NamespacedKey(JavaPlugin plugin, String key) {
        // No key check here; Bukkit rejects keys with characters outside lowercase letters, digits
        // and ._-/.
        this(plugin.getName().toLowerCase(), key);
    }
}
