/*
 * Looks up and searches plugins across the registered databases, using only the ones the
 * configuration enables and in the configured order. Databases are registered under their
 * lowercased name and resolved again from the configuration on every lookup, so a reloaded
 * configuration takes effect without registering again. A database that throws IOException is
 * skipped and the next one is used.
 */
package net.lorratra.bukkitinstall.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lorratra.bukkitinstall.ConfigurationFile;
import net.lorratra.bukkitinstall.api.databases.PluginDatabase;
import net.lorratra.bukkitinstall.api.databases.PluginDescription;

public class PluginSearcher {
	
	private ConfigurationFile config;
	
	/**
	 * Keyed by lowercased database name.
	 */
	private Map<String, PluginDatabase> databases = new HashMap<>();

	public PluginSearcher(ConfigurationFile config) {
		this.config = config;
	}
	
	public void registerDatabase(PluginDatabase database) {
		this.databases.put(database.getName().toLowerCase(), database);
	}
	
	public void unregisterDatabase(String database) {
		this.databases.remove(database);
	}
	
	public List<PluginDatabase> getDatabases() {
		List<PluginDatabase> databases = new ArrayList<>();
		
		// Configured names are matched case-insensitively, names with no registered database are
		// skipped, and the configuration's order is kept.
		for (String name : this.config.getDatabases()) {
			PluginDatabase current = this.databases.get(name.toLowerCase());
			if (current == null)
				continue;
			
			databases.add(current);
		}
		
		return databases;
	}
	
	public PluginDescription getDescription(String name) {
		return this.getDescription(name, null);
	}
	
	public PluginDescription getDescription(String name, String version) {
		// The first database in configured order that returns a non-null description wins. A null
		// version uses the versionless lookup, and the result is null when no database answers.
		PluginDescription result = null;
		for (PluginDatabase database : this.getDatabases()) {
			try {
				if (version != null)
					result = database.getPlugin(name, version);
				else
					result = database.getPlugin(name);
			} catch (IOException e) { continue; }
			
			if (result != null)
				break;
		}
		
		return result;
	}
	
	/**
	 * Searches for plugins in all activated databases.
	 * @param query The query to look for.
	 * @param page The page to receive
	 * @param length The amount of plugins.
	 * @return The found plugins
	 */
	public List<PluginDescription> searchPlugins(String query, int page, int length) {
		List<PluginDescription> descriptions = new ArrayList<PluginDescription>();
		
		for (PluginDatabase database : this.getDatabases()) {
			List<PluginDescription> results;
			
			try {
				results = database.searchPlugins(query);
			} catch (IOException e) { continue; }
			
			if (results == null || results.isEmpty())
				continue;
			
			descriptions.addAll(results);
		}
		
		// Results from all databases are joined, then paged with a zero-based page number: page 2
		// with length 10 takes indices 20 to 29, and a page past the end gives an empty list.
		List<PluginDescription> result = new ArrayList<PluginDescription>(length);
		
		for (int i = page*length; i < descriptions.size() && i < (page+1)*length; i++) {
			result.add(descriptions.get(i));
		}
		
		return result;
	}
}
