/*
 * Wraps the plugin's YAML configuration file, loading it from disk with a set of defaults and
 * exposing typed views of its keys. The default and autoload directory settings store indexes into
 * the directory list, not paths. Each path in the directory list has its {confdir} placeholder
 * replaced by the plugin's data folder. reloadConfiguration replaces the loaded values, so later
 * getter calls see the file as it is on disk at that moment.
 */
package net.lorratra.bukkitinstall;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.MemoryConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigurationFile {

	private MemoryConfiguration configuration = new YamlConfiguration();
	
	private Configuration defaults = new YamlConfiguration();
	
	private File file;
	
	private BukkitInstallPlugin plugin;
	
	public ConfigurationFile(BukkitInstallPlugin plugin, File file, Configuration def) {
		this.defaults = def;
		
		this.file = file;
		this.plugin = plugin;
		
		// Loads immediately so the getters work right after construction.
		this.reloadConfiguration();
	}
	
	public List<String> getDatabases() {
		return this.configuration.getStringList("databases");
	}
	
	public List<String> getFeatures() {
		return this.configuration.getStringList("features");
	}
	
	public List<String> getPluginDirectories() {
		List<String> raw = this.configuration.getStringList("directories.directories");
		
		Map<String, String> replacements = new HashMap<>();		
		// Placeholder table: for example, "{confdir}/extra" becomes the data folder path followed
		// by "/extra".
		replacements.put("confdir", this.plugin.getDataFolder().toString());
		
		for (int i = 0; i < raw.size(); i++) {
			String path = raw.get(i);
			
			for (Map.Entry<String, String> values : replacements.entrySet()) {
				path = path.replace("{"+values.getKey()+"}", values.getValue());
			}
			
			raw.set(i, path);
		}
		
		return raw;
	}
	
	public File getDefaultDirectory() {
		// The default is an index into the directory list, so 0 picks the first entry; an index
		// past the end makes List.get throw IndexOutOfBoundsException.
		int index = this.configuration.getInt("directories.default");
		return new File(this.getPluginDirectories().get(index));
	}
	
	public List<String> getAutoLoadDirectories() {
		// Each autoload entry is also an index: [0, 2] yields the first and third directories,
		// with placeholders already expanded.
		List<Integer> indexes = this.configuration.getIntegerList("directories.autoload");		
		List<String> result = new ArrayList<>(indexes.size());
		List<String> pathes = this.getPluginDirectories();
		
		for (int index : indexes) {
			result.add(pathes.get(index));
		}
		
		return result;
	}
	
	public void saveDefaultConfiguration() {
		// Passing true overwrites any existing config.yml with the bundled one; the values loaded
		// in memory stay as they are until reloadConfiguration is called.
		this.plugin.saveResource("config.yml", true);
	}
	
	public void reloadConfiguration() {
		this.configuration = YamlConfiguration.loadConfiguration(this.file);
		// Defaults are attached after loading so that keys absent from the file fall back to the
		// bundled values.
		this.configuration.addDefaults(defaults);
	}
}
