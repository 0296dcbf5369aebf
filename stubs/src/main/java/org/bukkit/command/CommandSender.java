// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit.command;

/**
 * Who sends a command.
 */
public interface CommandSender {
	public void sendMessage(String message);

	public boolean hasPermission(String name);
}
