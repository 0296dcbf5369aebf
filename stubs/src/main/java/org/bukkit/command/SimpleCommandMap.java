// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's commands by their labels.
 */
public class SimpleCommandMap {
	protected final Map<String, Command> knownCommands = new HashMap<>();

	public synchronized void register(String label, Command command) {
		this.knownCommands.put(label.toLowerCase(), command);
		command.register(this);
	}

	public boolean dispatch(CommandSender sender, String commandLine) {
		String[] args = commandLine.split(" ");
		Command command = this.getCommand(args[0]);
		if (command == null)
			return false;
		command.execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
		return true;
	}

	public List<String> tabComplete(CommandSender sender, String cmdLine) {
		String[] args = cmdLine.split(" ", -1);
		Command command = this.getCommand(args[0]);
		return command == null ? null : command.tabComplete(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
	}

	private synchronized Command getCommand(String label) {
		return this.knownCommands.get(label.toLowerCase());
	}
}
