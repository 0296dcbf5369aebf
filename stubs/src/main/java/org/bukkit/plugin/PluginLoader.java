// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit.plugin;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Loads plug-ins of one kind of file.
 */
public interface PluginLoader {
	public PluginDescriptionFile getPluginDescription(File file) throws InvalidDescriptionException;

	public Pattern[] getPluginFileFilters();
}
