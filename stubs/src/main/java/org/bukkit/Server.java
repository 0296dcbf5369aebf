// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A running server.
 */
public interface Server {
	public PluginManager getPluginManager();

	public BukkitScheduler getScheduler();
}
