// Stand-in of the Bukkit API; see README.
package org.bukkit.event;

/** An event that a handler may cancel. */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
