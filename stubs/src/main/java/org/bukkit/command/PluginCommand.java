// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * A command of a plug-in's plugin.yml: the plug-in runs and completes it.
 */
public final class PluginCommand extends Command {
	private final Plugin owner;

	public PluginCommand(String name, Plugin owner) {
		super(name);
		this.owner = owner;
	}

	public Plugin getPlugin() {
		return this.owner;
	}

	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		if (!this.owner.isEnabled()) {
			sender.sendMessage("Cannot execute command '" + label + "' in plugin " + this.owner.getName() + " - plugin is disabled.");
			return false;
		}
		return this.owner.onCommand(sender, this, label, args);
	}

	@Override
	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		return this.owner.onTabComplete(sender, this, alias, args);
	}
}
