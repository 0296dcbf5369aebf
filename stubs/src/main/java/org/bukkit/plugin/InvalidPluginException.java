// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit.plugin;

/**
 * A plug-in whose main class can't be made.
 */
public class InvalidPluginException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidPluginException(Throwable cause) {
		super(cause);
	}
}
