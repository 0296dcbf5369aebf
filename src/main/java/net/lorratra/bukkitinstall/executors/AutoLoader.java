package net.lorratra.bukkitinstall.executors;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import net.lorratra.bukkitinstall.BukkitInstallPlugin;
import net.lorratra.bukkitinstall.ConfigurationFile;
import net.lorratra.bukkitinstall.utils.PatternArrayNameFilter;

import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.UnknownDependencyException;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Loads and enables the plugins of the autoload directories, which the server itself doesn't read,
 * on the main thread once the server has started.
 */
public class AutoLoader implements Runnable {
	
	private ConfigurationFile configuration;
	
	private BukkitInstallPlugin plugin;
	
	private PluginManager manager;
	
	public AutoLoader(ConfigurationFile configuration, BukkitInstallPlugin plugin, PluginManager manager, BukkitScheduler scheduler) {
		this.configuration = configuration;
		this.plugin = plugin;
		this.manager = manager;
		scheduler.runTask(plugin, this);
	}
	
	@Override
	public void run() {
		List<Plugin> plugins = new ArrayList<>();
		PatternArrayNameFilter filter = new PatternArrayNameFilter(this.plugin.getPluginLoader().getPluginFileFilters());
		for (String directory : this.configuration.getAutoLoadDirectories()) {
			File[] files = new File(directory).listFiles(filter);
			if (files == null)
				continue;
			
			for (File file : files) {
				try {
					plugins.add(this.manager.loadPlugin(file));
				} catch (InvalidPluginException | InvalidDescriptionException | UnknownDependencyException e) {
					this.plugin.getLogger().log(Level.SEVERE, "Could not load " + file, e);
				}
			}
		}
		
		for (Plugin plugin : plugins) {
			this.manager.enablePlugin(plugin);
		}
	}
}
