package net.lorratra.bukkitinstall.api;

public interface BukkitInstall {

	/**
	 * Returns the plugin list.
	 * @return An instance of the plugin list
	 */
	public PluginList getPluginList();
	
	/**
	 * This returns the Controller.
	 * @return The controller.
	 */
	public PluginController getPluginController();
	
	/**
	 * This returns the Plugin searcher.
	 * @return The searcher.
	 */
	public PluginSearcher getPluginSearcher();
	
	/**
	 * This returns the Plugin migrator.
	 * @return The API.
	 */
	public PluginMigrator getPluginMigrator();
	
}
