// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * A plug-in's plugin.yml.
 */
public final class PluginDescriptionFile {
	private final Map<?, ?> map;

	public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
		try {
			this.map = new Yaml().load(stream);
			if (this.map.get("name") == null || this.map.get("version") == null || this.map.get("main") == null)
				throw new IllegalArgumentException("name, version or main is not defined");
		} catch (RuntimeException e) {
			throw new InvalidDescriptionException(e);
		}
	}

	public String getName() {
		return this.map.get("name").toString();
	}

	public String getVersion() {
		return this.map.get("version").toString();
	}

	public String getMain() {
		return this.map.get("main").toString();
	}

	@SuppressWarnings("unchecked")
	public List<String> getDepend() {
		return this.map.get("depend") == null ? null : Collections.unmodifiableList((List<String>) this.map.get("depend"));
	}

	@SuppressWarnings("unchecked")
	public List<String> getSoftDepend() {
		return this.map.get("softdepend") == null ? null : Collections.unmodifiableList((List<String>) this.map.get("softdepend"));
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>) this.map.get("commands");
	}
}
