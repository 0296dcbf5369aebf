package net.lorratra.bukkitinstall.commandhandler;

import org.bukkit.command.CommandSender;

public interface TranslationHandler {
	public String getTranslation(CommandSender name, String node);
}
