// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit.command;

import java.util.List;

/**
 * A command that the server dispatches.
 */
public abstract class Command {
	private final String name;

	private SimpleCommandMap commandMap;

	protected Command(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public abstract boolean execute(CommandSender sender, String label, String[] args);

	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		return null;
	}

	void register(SimpleCommandMap commandMap) {
		this.commandMap = commandMap;
	}

	public boolean unregister(SimpleCommandMap commandMap) {
		if (this.commandMap != commandMap)
			return false;
		this.commandMap = null;
		return true;
	}
}
