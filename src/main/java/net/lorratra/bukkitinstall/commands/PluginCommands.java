package net.lorratra.bukkitinstall.commands;

import java.io.File;

import net.lorratra.bukkitinstall.BukkitInstallPlugin;
import net.lorratra.bukkitinstall.api.PluginList;
import net.lorratra.bukkitinstall.api.PluginStatus;
import net.lorratra.bukkitinstall.commandhandler.Command;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.UnknownDependencyException;

/**
 * Lists the plugin files and moves plugins between their states.
 */
public class PluginCommands {
	
	/**
	 * The colours of the states, by {@link PluginStatus#ordinal()}.
	 */
	private static final ChatColor[] STATUS_COLORS = { ChatColor.GRAY, ChatColor.RED, ChatColor.GREEN };
	
	private BukkitInstallPlugin plugin;
	
	public PluginCommands(BukkitInstallPlugin plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Lists the plugins of every configured directory with their version and state.
	 */
	@Command(value = "list", permission = "bukkitinstall.list", usage = "/binst list")
	public void list(CommandSender sender, String[] args) {
		PluginList list = this.plugin.getPluginList();
		for (File file : list.getPluginFiles()) {
			PluginDescriptionFile description = list.getDescription(file);
			if (description == null)
				continue;
			
			PluginStatus status = list.getStatus(file);
			sender.sendMessage(ChatColor.GOLD + description.getName() + " " + ChatColor.WHITE + description.getVersion() + " " + STATUS_COLORS[status.ordinal()] + status);
		}
	}
	
	/**
	 * Loads a plugin when needed and enables it.
	 */
	@Command(value = "enable", permission = "bukkitinstall.enable", usage = "/binst enable <plugin>", min = 1)
	public void enable(CommandSender sender, String[] args) {
		File file = this.getPluginFile(sender, args[0]);
		if (file == null)
			return;
		
		if (this.plugin.getPluginList().enablePlugin(file))
			sender.sendMessage(ChatColor.GREEN + args[0] + " enabled.");
		else
			sender.sendMessage(ChatColor.RED + "Failed to enable " + args[0] + ".");
	}
	
	/**
	 * Disables a plugin.
	 */
	@Command(value = "disable", permission = "bukkitinstall.disable", usage = "/binst disable <plugin>", min = 1)
	public void disable(CommandSender sender, String[] args) {
		File file = this.getPluginFile(sender, args[0]);
		if (file == null)
			return;
		
		this.plugin.getPluginList().disablePlugin(file);
		sender.sendMessage(ChatColor.GREEN + args[0] + " disabled.");
	}
	
	/**
	 * Loads a plugin without enabling it.
	 */
	@Command(value = "load", permission = "bukkitinstall.load", usage = "/binst load <plugin>", min = 1)
	public void load(CommandSender sender, String[] args) {
		File file = this.getPluginFile(sender, args[0]);
		if (file == null)
			return;
		
		PluginList list = this.plugin.getPluginList();
		if (list.getPlugin(file) != null) {
			sender.sendMessage(ChatColor.GOLD + args[0] + " is already loaded.");
			return;
		}
		
		try {
			list.loadPlugin(file);
			sender.sendMessage(ChatColor.GREEN + args[0] + " loaded.");
		} catch (InvalidPluginException | InvalidDescriptionException | UnknownDependencyException e) {
			sender.sendMessage(ChatColor.RED + "Failed to load " + args[0] + ": " + e.getMessage());
		}
	}
	
	/**
	 * Unloads a plugin and closes its class loader, so that its file can be replaced or deleted.
	 */
	@Command(value = "unload", permission = "bukkitinstall.unload", usage = "/binst unload <plugin>", min = 1)
	public void unload(CommandSender sender, String[] args) {
		File file = this.getPluginFile(sender, args[0]);
		if (file == null)
			return;
		
		this.plugin.getPluginList().hardUnloadPlugin(file);
		sender.sendMessage(ChatColor.GREEN + args[0] + " unloaded.");
	}
	
	private File getPluginFile(CommandSender sender, String name) {
		File file = this.plugin.getPluginList().getPluginFile(name);
		if (file == null)
			sender.sendMessage(ChatColor.RED + "Unknown plugin: " + name);
		return file;
	}
}
