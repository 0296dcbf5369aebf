// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit.event;

/**
 * An object whose {@link EventHandler} methods hear of events.
 */
public interface Listener {
}
