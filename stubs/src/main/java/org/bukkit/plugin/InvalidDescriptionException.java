// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit.plugin;

/**
 * A plug-in file without a valid plugin.yml.
 */
public class InvalidDescriptionException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidDescriptionException(Throwable cause) {
		super(cause);
	}
}
