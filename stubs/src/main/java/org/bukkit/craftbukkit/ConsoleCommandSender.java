// Stand-in for the Minecraft server (CraftBukkit), not the real one: a console that loads and runs Bukkit plug-ins.
package org.bukkit.craftbukkit;

import java.io.PrintStream;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * The server's console: it has every permission and prints what it is sent, without colours.
 */
public final class ConsoleCommandSender implements CommandSender {
	private final PrintStream out;

	ConsoleCommandSender(PrintStream out) {
		this.out = out;
	}

	@Override
	public void sendMessage(String message) {
		this.out.println(ChatColor.stripColor(message));
	}

	@Override
	public boolean hasPermission(String name) {
		return true;
	}
}
