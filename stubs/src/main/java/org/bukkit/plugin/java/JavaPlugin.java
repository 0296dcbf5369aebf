// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;

/**
 * A plug-in made of a jar, whose plugin.yml names a subclass of this as its main class.
 * BukkitInstall reads its field file.
 */
public abstract class JavaPlugin implements Plugin {
	private PluginLoader loader;

	private File file;

	private File dataFolder;

	private PluginDescriptionFile description;

	private Logger logger;

	private boolean enabled;

	private YamlConfiguration config;

	final void init(PluginLoader loader, File file, File dataFolder, PluginDescriptionFile description) {
		this.loader = loader;
		this.file = file;
		this.dataFolder = dataFolder;
		this.description = description;
		this.logger = Logger.getLogger(description.getName());
	}

	final void setEnabled(boolean enabled) {
		if (this.enabled == enabled)
			return;
		this.enabled = enabled;
		try {
			if (enabled)
				this.onEnable();
			else
				this.onDisable();
		} catch (Throwable t) {
			this.logger.log(Level.SEVERE, "Error occurred while " + (enabled ? "enabling " : "disabling ") + this.getName(), t);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		return null;
	}

	@Override
	public String getName() {
		return this.description.getName();
	}

	@Override
	public PluginDescriptionFile getDescription() {
		return this.description;
	}

	@Override
	public boolean isEnabled() {
		return this.enabled;
	}

	@Override
	public Logger getLogger() {
		return this.logger;
	}

	public PluginLoader getPluginLoader() {
		return this.loader;
	}

	public File getDataFolder() {
		return this.dataFolder;
	}

	public YamlConfiguration getConfig() {
		if (this.config == null) {
			this.config = YamlConfiguration.loadConfiguration(new File(this.dataFolder, "config.yml"));
			byte[] defaults = this.readResource("config.yml");
			if (defaults != null) {
				YamlConfiguration configuration = new YamlConfiguration();
				configuration.loadFromString(new String(defaults, StandardCharsets.UTF_8));
				this.config.addDefaults(configuration);
			}
		}
		return this.config;
	}

	public void saveDefaultConfig() {
		this.saveResource("config.yml", false);
	}

	public void saveResource(String resourcePath, boolean replace) {
		byte[] data = this.readResource(resourcePath);
		if (data == null)
			throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + this.file);
		File out = new File(this.dataFolder, resourcePath);
		if (out.exists() && !replace)
			return;
		try {
			out.getParentFile().mkdirs();
			Files.write(out.toPath(), data);
		} catch (IOException e) {
			this.logger.log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, e);
		}
	}

	private byte[] readResource(String name) {
		try (JarFile jar = new JarFile(this.file)) {
			ZipEntry entry = jar.getEntry(name);
			return entry == null ? null : jar.getInputStream(entry).readAllBytes();
		} catch (IOException e) {
			return null;
		}
	}
}
