// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;

/**
 * Loads plug-in jars; BukkitInstall reads its field loaders0.
 */
public final class JavaPluginLoader implements PluginLoader {
	private final Pattern[] fileFilters = { Pattern.compile("\\.jar$") };

	private final Map<String, PluginClassLoader> loaders0 = new LinkedHashMap<>();

	@Override
	public PluginDescriptionFile getPluginDescription(File file) throws InvalidDescriptionException {
		try (JarFile jar = new JarFile(file)) {
			ZipEntry entry = jar.getEntry("plugin.yml");
			if (entry == null)
				throw new FileNotFoundException("Jar does not contain plugin.yml");
			try (InputStream stream = jar.getInputStream(entry)) {
				return new PluginDescriptionFile(stream);
			}
		} catch (IOException e) {
			throw new InvalidDescriptionException(e);
		}
	}

	@Override
	public Pattern[] getPluginFileFilters() {
		return this.fileFilters.clone();
	}

	public Plugin loadPlugin(File file) throws InvalidPluginException, InvalidDescriptionException {
		PluginDescriptionFile description = this.getPluginDescription(file);
		try {
			PluginClassLoader loader = new PluginClassLoader(file, this.getClass().getClassLoader());
			JavaPlugin plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
			plugin.init(this, file, new File(file.getParentFile(), description.getName()), description);
			synchronized (this.loaders0) {
				this.loaders0.put(description.getName(), loader);
			}
			return plugin;
		} catch (Exception | LinkageError e) {
			throw new InvalidPluginException(e);
		}
	}

	public void enablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(true);
	}

	public void disablePlugin(Plugin plugin) {
		((JavaPlugin) plugin).setEnabled(false);
	}
}
