package net.lorratra.bukkitinstall;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The main class of the plugin jars that the tests make.
 */
public class TestPlugin extends JavaPlugin {
}
