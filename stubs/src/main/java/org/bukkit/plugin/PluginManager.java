// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.event.Listener;

/**
 * Loads, enables and disables the server's plug-ins.
 */
public interface PluginManager {
	public Plugin getPlugin(String name);

	public boolean isPluginEnabled(Plugin plugin);

	public Plugin loadPlugin(File file) throws InvalidPluginException, InvalidDescriptionException, UnknownDependencyException;

	public void enablePlugin(Plugin plugin);

	public void disablePlugin(Plugin plugin);

	public void registerEvents(Listener listener, Plugin plugin);
}
