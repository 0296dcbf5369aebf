// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit.event.player;

import org.bukkit.event.Event;

/**
 * Fired before a player's command, starting with a slash, is dispatched; a listener may change it.
 * The stand-in console has no players, so it never fires this.
 */
public class PlayerCommandPreprocessEvent extends Event {
	private String message;

	public PlayerCommandPreprocessEvent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(String command) {
		this.message = command;
	}
}
