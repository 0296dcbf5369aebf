// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit.scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.bukkit.plugin.Plugin;

/**
 * Runs the plug-ins' tasks on the server's main thread or in the background.
 */
public interface BukkitScheduler {
	public <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task);

	public void runTask(Plugin plugin, Runnable task);

	public void runTaskAsynchronously(Plugin plugin, Runnable task);
}
