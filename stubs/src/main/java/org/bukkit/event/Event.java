// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit.event;

/**
 * Something that happens on the server, which listeners hear of.
 */
public abstract class Event {
}
