package net.lorratra.bukkitinstall.utils;

import net.lorratra.bukkitinstall.MessageReceiver;

import org.bukkit.command.CommandSender;

/**
 * Hands the messages on to a CommandSender.
 */
public class CommandSenderReceiver implements MessageReceiver {
	
	private CommandSender sender;
	
	public CommandSenderReceiver(CommandSender sender) {
		this.sender = sender;
	}
	
	@Override
	public void sendMessage(String message) {
		this.sender.sendMessage(message);
	}
	
	@Override
	public boolean hasPermission(String node) {
		return this.sender.hasPermission(node);
	}
}
