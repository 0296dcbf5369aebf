package net.lorratra.bukkitinstall.api;

import java.util.List;

import net.lorratra.bukkitinstall.BukkitInstallPlugin;
import net.lorratra.bukkitinstall.FailedExecutionException;
import net.lorratra.bukkitinstall.MessageReceiver;
import net.lorratra.bukkitinstall.executors.Checker;
import net.lorratra.bukkitinstall.executors.Installer;
import net.lorratra.bukkitinstall.executors.Uninstaller;
import net.lorratra.bukkitinstall.utils.NullReceiver;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

/**
 * The plugin's main functions, each run in the background.
 * A null receiver hears nothing.
 */
public class PluginController {
	
	private static final NullReceiver DEV_NULL = new NullReceiver();
	
	private BukkitInstallPlugin plugin;
	
	public PluginController(BukkitInstallPlugin plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Installs plugins with their dependencies.
	 * @param receiver Who hears of it.
	 * @param plugins The entries, as the Installer reads them.
	 * @param useSoftDepend Whether soft dependencies are installed too.
	 * @param ignoreAdditionalPlugins Whether the additional plugins of zips are left out.
	 */
	public void install(MessageReceiver receiver, final String[] plugins, final boolean useSoftDepend, final boolean ignoreAdditionalPlugins) {
		final MessageReceiver target = receiver == null ? DEV_NULL : receiver;
		this.runAsync(new Runnable() {
			@Override
			public void run() {
				Installer installer = PluginController.this.createInstaller(target);
				installer.setUseSoftDepend(useSoftDepend);
				installer.setIgnoreAdditionalPlugins(ignoreAdditionalPlugins);
				installer.installPlugins(plugins);
			}
		});
	}
	
	/**
	 * Uninstalls plugins and the plugins that hard-depend on them.
	 * @param receiver Who hears of it.
	 * @param plugins The names of the plugins.
	 */
	public void uninstall(MessageReceiver receiver, final String[] plugins) {
		final MessageReceiver target = receiver == null ? DEV_NULL : receiver;
		this.runAsync(new Runnable() {
			@Override
			public void run() {
				try {
					new Uninstaller(target, PluginController.this.plugin.getPluginList()).uninstallPlugins(plugins);
				} catch (FailedExecutionException e) {
					target.sendMessage(ChatColor.RED + e.getMessage());
				}
			}
		});
	}
	
	/**
	 * Installs the newer versions of plugins over their files.
	 * @param receiver Who hears of it.
	 * @param plugins The names of the plugins, or none for all.
	 */
	public void update(MessageReceiver receiver, final String[] plugins) {
		final MessageReceiver target = receiver == null ? DEV_NULL : receiver;
		this.runAsync(new Runnable() {
			@Override
			public void run() {
				List<String> updates = PluginController.this.getUpdates(target, plugins);
				if (updates == null)
					return;
				
				Installer installer = PluginController.this.createInstaller(target);
				installer.setForceUpdate(true);
				installer.installPlugins(updates.toArray(new String[0]));
			}
		});
	}
	
	/**
	 * Lists the plugins that have a newer version.
	 * @param receiver Who hears of it.
	 * @param plugins The names of the plugins, or none for all.
	 */
	public void check(MessageReceiver receiver, final String[] plugins) {
		final MessageReceiver target = receiver == null ? DEV_NULL : receiver;
		this.runAsync(new Runnable() {
			@Override
			public void run() {
				List<String> updates = PluginController.this.getUpdates(target, plugins);
				if (updates == null)
					return;
				
				target.sendMessage(ChatColor.GREEN + "Updates available:");
				for (String name : updates) {
					target.sendMessage(ChatColor.GOLD + "  " + name);
				}
			}
		});
	}
	
	/**
	 * @return The plugins that have a newer version, or null when there is none or a name is unknown, which the receiver is told.
	 */
	private List<String> getUpdates(MessageReceiver receiver, String[] plugins) {
		PluginList list = this.plugin.getPluginList();
		for (String name : plugins) {
			if (!list.exists(name)) {
				receiver.sendMessage(ChatColor.RED + "Unknown plugin: " + name);
				return null;
			}
		}
		
		Checker checker = new Checker(list);
		List<String> updates = plugins.length == 0 ? checker.getUpdates() : checker.getUpdates(plugins);
		if (updates.isEmpty()) {
			receiver.sendMessage(ChatColor.GREEN + "All plugins are up to date.");
			return null;
		}
		return updates;
	}
	
	private Installer createInstaller(MessageReceiver receiver) {
		return new Installer(receiver, this.plugin.getPluginList(), this.plugin.getPluginSearcher());
	}
	
	private void runAsync(Runnable task) {
		Bukkit.getScheduler().runTaskAsynchronously(this.plugin, task);
	}
}
