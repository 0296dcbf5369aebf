// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit.configuration;

/**
 * Values by their dotted paths.
 */
public interface Configuration {
	public Object get(String path);
}
