package net.lorratra.bukkitinstall.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lorratra.bukkitinstall.BukkitInstallPlugin;
import net.lorratra.bukkitinstall.api.databases.PluginDescription;
import net.lorratra.bukkitinstall.commandhandler.Command;
import net.lorratra.bukkitinstall.utils.CommandSenderReceiver;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * The commands on the plugin databases.
 */
public class InstallCommands {
	
	/**
	 * How many plugins a page of search results shows.
	 */
	private static final int PAGE_LENGTH = 5;
	
	private BukkitInstallPlugin plugin;
	
	public InstallCommands(BukkitInstallPlugin plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Installs plugins with their dependencies: -s also soft dependencies, -i without the additional plugins of zips.
	 */
	@Command(value = "install", permission = "bukkitinstall.install", usage = "/binst install [-s] [-i] <plugin>...", min = 1)
	public void install(CommandSender sender, String[] args) {
		List<String> plugins = new ArrayList<>(Arrays.asList(args));
		boolean useSoftDepend = plugins.remove("-s");
		boolean ignoreAdditionalPlugins = plugins.remove("-i");
		this.plugin.getPluginController().install(new CommandSenderReceiver(sender), plugins.toArray(new String[0]), useSoftDepend, ignoreAdditionalPlugins);
	}
	
	/**
	 * Uninstalls plugins and those that need them.
	 */
	@Command(value = "uninstall", permission = "bukkitinstall.uninstall", usage = "/binst uninstall <plugin>...", min = 1)
	public void uninstall(CommandSender sender, String[] args) {
		this.plugin.getPluginController().uninstall(new CommandSenderReceiver(sender), args);
	}
	
	/**
	 * Updates the given plugins, or all.
	 */
	@Command(value = "update", permission = "bukkitinstall.update", usage = "/binst update [plugin...]")
	public void update(CommandSender sender, String[] args) {
		this.plugin.getPluginController().update(new CommandSenderReceiver(sender), args);
	}
	
	/**
	 * Lists which of the given plugins, or of all, have a newer version.
	 */
	@Command(value = "check", permission = "bukkitinstall.check", usage = "/binst check [plugin...]")
	public void check(CommandSender sender, String[] args) {
		this.plugin.getPluginController().check(new CommandSenderReceiver(sender), args);
	}
	
	/**
	 * Searches the databases in the background.
	 */
	@Command(value = "search", permission = "bukkitinstall.search", usage = "/binst search <query> [page]", min = 1)
	public void search(final CommandSender sender, final String[] args) {
		final int page = args.length > 1 ? Integer.parseInt(args[1]) : 1;
		Bukkit.getScheduler().runTaskAsynchronously(this.plugin, new Runnable() {
			@Override
			public void run() {
				List<PluginDescription> results = InstallCommands.this.plugin.getPluginSearcher().searchPlugins(args[0], page - 1, PAGE_LENGTH);
				if (results.isEmpty()) {
					sender.sendMessage(ChatColor.RED + "No plugins found.");
					return;
				}
				
				sender.sendMessage(ChatColor.GREEN + "Search results, page " + page + ":");
				for (PluginDescription description : results) {
					sender.sendMessage(ChatColor.GOLD + "  " + description.getName() + " " + ChatColor.WHITE + description.getVersion());
				}
			}
		});
	}
}
