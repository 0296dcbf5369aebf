package net.lorratra.bukkitinstall.databases;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.lorratra.bukkitinstall.BukkitInstallPlugin;
import net.lorratra.bukkitinstall.api.databases.PluginDatabase;
import net.lorratra.bukkitinstall.api.databases.PluginDescription;
import net.lorratra.bukkitinstall.tasks.DownloadTask;

import org.bukkit.plugin.PluginDescriptionFile;

/**
 * A plugin given as the URL of its jar; the Installer splits it at its first ':' into name and version.
 */
public class URLDatabase implements PluginDatabase {
	
	private BukkitInstallPlugin plugin;
	
	public URLDatabase(BukkitInstallPlugin plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public String getName() {
		return "url";
	}
	
	@Override
	public PluginDescription getPlugin(String pluginName) throws IOException {
		return this.getPlugin(pluginName, null);
	}
	
	@Override
	public PluginDescription getPlugin(String pluginName, String version) throws IOException {
		URL url;
		try {
			url = new URL(version == null ? pluginName : pluginName + ":" + version);
		} catch (MalformedURLException e) {
			return null;
		}
		
		File file = File.createTempFile("binst_url", ".jar");
		try {
			new DownloadTask(file, url).run();
			PluginDescriptionFile description = this.plugin.getPluginList().getDescription(file);
			if (description == null)
				return null;
			
			String path = url.getPath();
			return new PluginDescription(description.getName(), description.getVersion(), path.substring(path.lastIndexOf('/') + 1), url.toString());
		} finally {
			file.delete();
		}
	}
	
	@Override
	public List<PluginDescription> searchPlugins(String query) {
		return new ArrayList<>();
	}
}
