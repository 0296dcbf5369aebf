// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit.event.server;

import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;

/**
 * Fired before the console's command line is dispatched; a listener may change it.
 */
public class ServerCommandEvent extends Event {
	private final CommandSender sender;

	private String command;

	public ServerCommandEvent(CommandSender sender, String command) {
		this.sender = sender;
		this.command = command;
	}

	public String getCommand() {
		return this.command;
	}

	public void setCommand(String message) {
		this.command = message;
	}

	public CommandSender getSender() {
		return this.sender;
	}
}
