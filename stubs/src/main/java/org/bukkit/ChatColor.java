// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit;

/**
 * The colours of chat messages.
 */
public enum ChatColor {
	GOLD('6'), GRAY('7'), GREEN('a'), RED('c'), YELLOW('e'), WHITE('f');

	public static final char COLOR_CHAR = '\u00A7';

	private final char code;

	private ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return new String(new char[] { COLOR_CHAR, this.code });
	}

	public static String stripColor(String input) {
		return input.replaceAll(COLOR_CHAR + "[0-9a-fk-or]", "");
	}
}
