package net.lorratra.bukkitinstall.api;

public enum PluginStatus {
	/**
	 * Plugin is not loaded.
	 */
	UNLOADED,
	/**
	 * Plugin is loaded, but disabled.
	 */
	DEACTIVATED,
	/**
	 * Plugin is enabled.
	 */
	ACTIVATED
}
