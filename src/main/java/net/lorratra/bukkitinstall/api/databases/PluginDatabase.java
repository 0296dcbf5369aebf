package net.lorratra.bukkitinstall.api.databases;

import java.io.IOException;
import java.util.List;

/**
 * A PluginDatabase is an interface to retrieve plugins.
 */
public interface PluginDatabase {
	
	/**
	 * Retrieves the name of the plugin database.
	 * @return Name of the plugin database.
	 */
	public String getName();
	
	/**
	 * Retrieves the latest version of a plugin.
	 * @param pluginName	Name of the plugin.
	 * @return				The latest version of a plugin
	 * @throws IOException Failed to retrieve the plugin
	 */
	public PluginDescription getPlugin(String pluginName) throws IOException;
	
	/**
	 * Retrieves a certain version of a plugin.
	 * @param pluginName	The plugin to retrieve.
	 * @param version		Version to retrieve.
	 * @return				The plugin description
	 * @throws IOException Failed to retrieve the plugin
	 */
	public PluginDescription getPlugin(String pluginName, String version) throws IOException;
	
	/**
	 * Searches plugins by a query.
	 * @param query		The query to search.
	 * @return			All plugins that matches the query.
	 * @throws IOException Failed to retrieve the plugin
	 */
	public List<PluginDescription> searchPlugins(String query) throws IOException;
	
}
