package net.lorratra.bukkitinstall.executors;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lorratra.bukkitinstall.BukkitInstallPlugin;
import net.lorratra.bukkitinstall.api.PluginList;

import org.bukkit.plugin.Plugin;

/**
 * Finds the plugins that hard-depend on a plugin, directly or through others.
 */
public class DependencyManager {
	
	/**
	 * @param file The file of the plugin.
	 * @return The files of every installed plugin that hard-depends on it.
	 */
	public static List<File> getDependencies(File file) {
		PluginList list = BukkitInstallPlugin.getInstance().getPluginList();
		List<File> result = new ArrayList<>();
		List<File> unchecked = new ArrayList<>(Arrays.asList(file));
		while (!unchecked.isEmpty()) {
			for (File dependent : list.getHardDependentPlugins(unchecked.remove(0))) {
				if (!dependent.equals(file) && !result.contains(dependent)) {
					result.add(dependent);
					unchecked.add(dependent);
				}
			}
		}
		return result;
	}
	
	/**
	 * @param plugin The plugin.
	 * @return The files of every installed plugin that hard-depends on it.
	 */
	public static List<File> getDependencies(Plugin plugin) {
		return getDependencies(BukkitInstallPlugin.getInstance().getPluginList().getPluginFile(plugin));
	}
}
