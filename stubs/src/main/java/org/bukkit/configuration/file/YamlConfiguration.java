// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.MemoryConfiguration;
import org.yaml.snakeyaml.Yaml;

/**
 * A configuration read from YAML.
 */
public class YamlConfiguration extends MemoryConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration configuration = new YamlConfiguration();
		try {
			configuration.loadFromString(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		} catch (IOException e) {
			// A missing file is an empty configuration.
		}
		return configuration;
	}

	public void loadFromString(String contents) {
		Object values = new Yaml().load(contents);
		this.map = values instanceof Map ? (Map<?, ?>) values : new LinkedHashMap<>();
	}
}
