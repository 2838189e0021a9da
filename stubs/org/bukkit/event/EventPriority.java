// Stand-in of the Bukkit API; see README.
package org.bukkit.event;

public enum EventPriority {
    /**
     * Only two of Bukkit's six priorities exist here.
     */
    NORMAL, HIGHEST
}
