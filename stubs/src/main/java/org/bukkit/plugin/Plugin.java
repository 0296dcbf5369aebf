// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit.plugin;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * A plug-in that the server loaded.
 */
public interface Plugin {
	public String getName();

	public PluginDescriptionFile getDescription();

	public boolean isEnabled();

	public Logger getLogger();

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args);

	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
