// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A configuration held in memory, which falls back to its defaults.
 */
public class MemoryConfiguration implements Configuration {
	protected Map<?, ?> map = new LinkedHashMap<>();

	private Configuration defaults;

	@Override
	public Object get(String path) {
		Object current = this.map;
		for (String key : path.split("\\.")) {
			current = current instanceof Map ? ((Map<?, ?>) current).get(key) : null;
		}
		if (current == null && this.defaults != null)
			return this.defaults.get(path);
		return current;
	}

	public int getInt(String path) {
		Object value = this.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public List<String> getStringList(String path) {
		List<String> result = new ArrayList<>();
		for (Object value : this.getList(path)) {
			result.add(String.valueOf(value));
		}
		return result;
	}

	public List<Integer> getIntegerList(String path) {
		List<Integer> result = new ArrayList<>();
		for (Object value : this.getList(path)) {
			if (value instanceof Number)
				result.add(((Number) value).intValue());
		}
		return result;
	}

	public void addDefaults(Configuration defaults) {
		this.defaults = defaults;
	}

	public Configuration getDefaults() {
		return this.defaults;
	}

	private List<?> getList(String path) {
		Object value = this.get(path);
		return value instanceof List ? (List<?>) value : new ArrayList<>();
	}
}
