/*
 * Finds installed plugins whose local version string differs from the version the plugin searcher
 * reports for the lowercased plugin name. The no-argument getUpdates checks every name the
 * PluginList supplies. The array form keeps the input order and returns only the names that
 * differ.
 */
package net.lorratra.bukkitinstall.executors;

import java.util.ArrayList;
import java.util.List;

import net.lorratra.bukkitinstall.BukkitInstallPlugin;
import net.lorratra.bukkitinstall.api.PluginList;
import net.lorratra.bukkitinstall.api.databases.PluginDescription;

import org.bukkit.plugin.PluginDescriptionFile;

public class Checker {

	private PluginList list;
	
	public Checker(PluginList list) {
		this.list = list;
	}
	
	public List<String> getUpdates(String[] plugins) {
		List<String> result = new ArrayList<String>();
		for (String plugin : plugins) {
			if (this.hasUpdate(plugin)) {
				result.add(plugin);
			}
		}
		return result;
	}
	
	public List<String> getUpdates() {
		return this.getUpdates(this.list.getPluginNames());
	}
	
	/**
	 * Versions are compared only for inequality, ignoring case, so "1.2" against "1.3" and "1.3"
	 * against "1.2" both count as an update. A null searcher result means no update.
	 */
	private boolean hasUpdate(String name) {
		PluginDescriptionFile pdf = list.getDescription(name);
		String version = pdf.getVersion();
		
		String pluginname = pdf.getName().toLowerCase();
		
		PluginDescription pd = BukkitInstallPlugin.getInstance().getPluginSearcher().getDescription(pluginname);
		if (pd == null)
			return false;
		
		return !version.equalsIgnoreCase(pd.getVersion());
	}
	
}
