package net.lorratra.bukkitinstall.commands;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;

/**
 * Answers the vanilla commands "plugins" and "pl" with "/binst list".
 */
public class VanillaPluginListing implements Listener {
	
	/**
	 * A player's "/plugins" or "/pl".
	 */
	@EventHandler
	public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
		if (isListing(event.getMessage().substring(1)))
			event.setMessage("/bukkitinstall list");
	}
	
	/**
	 * The console's "plugins" or "pl".
	 */
	@EventHandler
	public void onServerCommand(ServerCommandEvent event) {
		if (isListing(event.getCommand()))
			event.setCommand("bukkitinstall list");
	}
	
	private static boolean isListing(String command) {
		String label = command.trim().toLowerCase();
		return label.equals("plugins") || label.equals("pl");
	}
}
