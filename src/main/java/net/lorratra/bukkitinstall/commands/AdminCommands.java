package net.lorratra.bukkitinstall.commands;

import java.util.Arrays;

import net.lorratra.bukkitinstall.BukkitInstallPlugin;
import net.lorratra.bukkitinstall.commandhandler.CallTime;
import net.lorratra.bukkitinstall.commandhandler.Command;
import net.lorratra.bukkitinstall.commandhandler.SubCommand;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * The root command, its help, and the commands that manage BukkitInstall itself.
 */
public class AdminCommands {
	
	private BukkitInstallPlugin plugin;
	
	public AdminCommands(BukkitInstallPlugin plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Runs a sub-command, or lists them all.
	 */
	@Command(value = "bukkitinstall", usage = "/binst <command>")
	@SubCommand(value = { AdminCommands.class, InstallCommands.class, PluginCommands.class }, time = CallTime.FALLBACK)
	public void help(CommandSender sender, String[] args) {
		sender.sendMessage(ChatColor.GREEN + "==== " + ChatColor.GRAY  + "Bukkit Install " + ChatColor.GREEN + "====");
		for (Command command : this.plugin.getCommandHandler().getCommands()) {
			if (!command.value().equals("bukkitinstall"))
				sender.sendMessage(ChatColor.GOLD + command.usage());
		}
	}
	
	/**
	 * Reads config.yml again.
	 */
	@Command(value = "reload", permission = "bukkitinstall.reload", usage = "/binst reload")
	public void reload(CommandSender sender, String[] args) {
		this.plugin.getConfiguration().reloadConfiguration();
		sender.sendMessage(ChatColor.GREEN + "Configuration reloaded.");
	}
	
	/**
	 * Runs a migrator in the background.
	 */
	@Command(value = "migrate", permission = "bukkitinstall.migrate", usage = "/binst migrate <name> [args...]", min = 1)
	public void migrate(final CommandSender sender, final String[] args) {
		Bukkit.getScheduler().runTaskAsynchronously(this.plugin, new Runnable() {
			@Override
			public void run() {
				if (AdminCommands.this.plugin.getPluginMigrator().migrate(sender, args[0], Arrays.copyOfRange(args, 1, args.length)))
					sender.sendMessage(ChatColor.GREEN + "Migration finished.");
				else
					sender.sendMessage(ChatColor.RED + "Migration failed.");
			}
		});
	}
}
