// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit.plugin;

/**
 * A plug-in whose dependency is missing.
 */
public class UnknownDependencyException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public UnknownDependencyException(Throwable cause) {
		super(cause);
	}
}
