/*
 * Returns the text for a node, looked up for the given CommandSender.
 */
package net.lorratra.bukkitinstall.commandhandler;

import org.bukkit.command.CommandSender;

public interface TranslationHandler {
	public String getTranslation(CommandSender sender, String node);
}
