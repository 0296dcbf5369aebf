/*
 * Gives a view of the plugin files in the configured directories and of the plugins the server's
 * plugin manager has loaded, linking the two by plugin name. Most lookups go through
 * getExistingPlugins, which scans the directories and reads every description again on each call,
 * so results reflect the disk at that moment. On top of this it resolves direct and transitive
 * dependencies and dependents, and it enables, disables, loads and unloads plugins. Unloading
 * reads internal collections of the plugin manager, the command map and the plugin loader by
 * reflection.
 */
package net.lorratra.bukkitinstall.api;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import net.lorratra.bukkitinstall.ConfigurationFile;
import net.lorratra.bukkitinstall.executors.DependencyManager;
import net.lorratra.bukkitinstall.utils.PatternArrayNameFilter;
import net.lorratra.bukkitinstall.utils.ReflectionUtils;

import org.apache.commons.lang.ArrayUtils;
import org.bukkit.command.Command;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.UnknownDependencyException;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;

public class PluginList {
	
	private ConfigurationFile config;
	
	private PluginLoader loader;
	
	private PluginManager manager;
	
	public PluginList(ConfigurationFile config, PluginLoader loader, PluginManager manager) {
		this.config = config;
		this.loader = loader;
		this.manager = manager;
	}

	/**
	 * Returns only the configured default directory, not a scan of all directories.
	 */
	public File getPluginFolder() { return config.getDefaultDirectory(); }
	
	public Map<File, PluginDescriptionFile> getExistingPlugins() {
		// Files whose description cannot be read are left out, so every value in the map is
		// non-null.
		Map<File, PluginDescriptionFile> result = new HashMap<File, PluginDescriptionFile>();
		for (File file : this.getPluginFiles()) {
			PluginDescriptionFile description = this.getDescription(file);
			if (description != null)
				result.put(file, description);
		}
		
		return result;
	}
	 
	public PluginDescriptionFile getDescription(File file) {
		// Returns null instead of throwing when the file carries no valid description.
		try {
			return this.loader.getPluginDescription(file);
		} catch (InvalidDescriptionException e) {
			return null;
		}
	}
	
	public PluginDescriptionFile getDescription(String name) {
		File file = this.getPluginFile(name);
		if (file == null)
			return null;
		return this.getDescription(file);
	}
	
	public File getPluginFile(Plugin plugin) {
		if (!(plugin instanceof JavaPlugin)) {
			// Non-Java plugins don't expose their file, so search the installed plugins.
			for (Map.Entry<File, PluginDescriptionFile> entry : this.getExistingPlugins().entrySet()) {
				if (entry.getValue().getName().equalsIgnoreCase(plugin.getName()))
					return entry.getKey();
			}
			return null;
		}
		
		// Java plugins keep their source file in a field named "file", which is read here by
		// reflection.
		return ReflectionUtils.getField(plugin, "file");
	}
	
	public File getPluginFile(String name) {
		// A loaded plugin yields its own file; otherwise the descriptions on disk are matched by
		// name, ignoring case, and null means nothing matched.
		Plugin plugin = this.getPlugin(name);
		if (plugin == null) {
			for (Map.Entry<File, PluginDescriptionFile> entry : this.getExistingPlugins().entrySet()) {
				if (entry.getValue().getName().equalsIgnoreCase(name))
					return entry.getKey();
			}
			return null;
		}
		return this.getPluginFile(plugin);
	}
	
	/**
	 * True when either a loaded plugin or an installed file matches the name.
	 */
	public boolean exists(String name) { return this.getPluginFile(name) != null; }
	
	public PluginStatus getStatus(File file) {
		// Returns UNLOADED when the manager knows no plugin with the file's description name;
		// otherwise returns ACTIVATED or DEACTIVATED according to its enabled state.
		Plugin plugin = this.getPlugin(file);
		if (plugin == null)
			return PluginStatus.UNLOADED;
		return this.manager.isPluginEnabled(plugin) ? PluginStatus.ACTIVATED : PluginStatus.DEACTIVATED;
	}
	
	public File[] getPluginFiles() {
		// Starts empty and appends each directory's entries that match the loader's plugin file
		// patterns; a directory that cannot be listed yields null, which ArrayUtils.addAll treats
		// as adding nothing.
		File[] files = new File[0];
		for (String directory : this.config.getPluginDirectories()) {
			File dir = new File(directory);
			files = (File[]) ArrayUtils.addAll(files, dir.listFiles(new PatternArrayNameFilter(this.loader.getPluginFileFilters())));
		}
		
		return files;
	}
	
	public Plugin getPlugin(File file) throws IllegalArgumentException {
		// The file is matched to a loaded plugin only through the name in its description.
		PluginDescriptionFile description = this.getDescription(file); 
		String name = description.getName();
		return this.manager.getPlugin(name);
	}
	
	public Plugin getPlugin(String name) {
		return this.manager.getPlugin(name);
	}
	
	public List<File> getHardDependentPlugins(String name) {
		// Reverse lookup: collects every installed file whose depend list names this plugin,
		// ignoring case. The plugin's own file is skipped, and the break adds each file at most
		// once.
		List<File> result = new ArrayList<File>();
		for (Map.Entry<File, PluginDescriptionFile> entry : this.getExistingPlugins().entrySet()) {
			if (entry.getValue().getName().equalsIgnoreCase(name))
				continue;
			
			List<String> dependencies = entry.getValue().getDepend();
			if (dependencies == null)
				continue;
			
			for (String dependency : dependencies) {
				if (dependency.equalsIgnoreCase(name)) {
					result.add(entry.getKey());
					break;
				}
			}
		}
		
		return result;
	}
	
	public List<File> getHardDependentPlugins(Plugin plugin) {
		return this.getHardDependentPlugins(plugin.getName());
	}
	
	public List<File> getHardDependentPlugins(File file) {
		// A file without a readable description has no name, so it yields an empty list.
		String name = this.getName(file);
		return name == null ? Collections.<File>emptyList() : this.getHardDependentPlugins(name);
	}
	
	public List<File> getSoftDependentPlugins(String name) {
		// Same reverse lookup as the hard variant, but over softdepend lists.
		List<File> result = new ArrayList<File>();
		for (Map.Entry<File, PluginDescriptionFile> entry : this.getExistingPlugins().entrySet()) {
			if (entry.getValue().getName().equalsIgnoreCase(name))
				continue;
			
			List<String> dependencies = entry.getValue().getSoftDepend();
			if (dependencies == null)
				continue;
			
			for (String dependency : dependencies) {
				if (dependency.equalsIgnoreCase(name)) {
					result.add(entry.getKey());
					break;
				}
			}
		}
		
		return result;
	}
	
	public List<File> getSoftDependentPlugins(Plugin plugin) {
		return this.getSoftDependentPlugins(plugin.getName());
	}
	
	public List<File> getSoftDependentPlugins(File file) {
		// A file without a readable description yields an empty list here as well.
		String name = this.getName(file);
		return name == null ? Collections.<File>emptyList() : this.getSoftDependentPlugins(name);
	}
	
	public List<File> getAllHardDependentPlugins(File file) {
		return DependencyManager.getDependencies(file);
	}
	
	public List<File> getAllHardDependentPlugins(Plugin plugin) {
		return DependencyManager.getDependencies(plugin);
	}
	
	public List<File> getAllHardDependentPlugins(String name) {
		// The name is resolved to a file first; an unknown name passes null on to
		// DependencyManager.
		return DependencyManager.getDependencies(this.getPluginFile(name));
	}
	
	/**
	 * Returns direct dependencies only: the names in this file's depend list, plus softdepend when
	 * requested, mapped back to installed files by exact name. Names with no installed file are
	 * dropped, so the result can be shorter than the name list.
	 */
	public List<File> getDependencies(File file, boolean addSoftDependencies) {
		if (file == null)
			throw new IllegalArgumentException("File is null.");
		
		Map<File, PluginDescriptionFile> plugins = this.getExistingPlugins();
		PluginDescriptionFile description = plugins.get(file);
		// The file has to be one of the scanned plugin files and have a readable description.
		if (description == null)
			throw new IllegalArgumentException("The given file is not a plugin.");
	 
		// The list is copied so that adding soft dependencies below does not change the
		// description's own list.
		List<String> dependencies = description.getDepend() == null ? null : new ArrayList<String>(description.getDepend()); 
		if (dependencies == null) {
			// We have no dependencies.
			if (!addSoftDependencies)
				return Collections.EMPTY_LIST;
			
			// But we may have softdepends.
			dependencies = new ArrayList<>();
		}
		
	 	if (addSoftDependencies) {
	 		List<String> soft = description.getSoftDepend();
	 		if (soft != null)
	 			dependencies.addAll(soft);
	 	}
		
	 	// Reached, for example, when depend is absent and softdepend is present but empty.
	 	if (dependencies.isEmpty())
	 		return Collections.EMPTY_LIST;
	 	
	 	List<File> result = new ArrayList<File>();
	 	for (Map.Entry<File, PluginDescriptionFile> entry : plugins.entrySet()) {
			if (dependencies.contains(entry.getValue().getName()))
				result.add(entry.getKey());
		}
		
		return result;
	}
	
	public List<File> getDependencies(Plugin plugin, boolean addSoftDependencies) {
		// Throws NoSuchElementException here, whereas the File variant would reject a null file
		// with IllegalArgumentException.
		File file = this.getPluginFile(plugin);
		if (file == null)
			throw new NoSuchElementException("No such plugin found");
		return this.getDependencies(file, addSoftDependencies);
	}
	
	public List<File> getDependencies(String name, boolean addSoftDependencies) {
		File file = this.getPluginFile(name);
		if (file == null)
			throw new NoSuchElementException("No such plugin found.");
		return this.getDependencies(file, addSoftDependencies);
	}
	
	
	public List<File> getDependencies(File file) { return this.getDependencies(file, false); }
	public List<File> getDependencies(Plugin plugin) { return this.getDependencies(plugin, false); }
	public List<File> getDependencies(String name) { return this.getDependencies(name, false); }
	
	/**
	 * Computes the transitive closure by repeated passes. Starting from [A], with A depending on B
	 * and B on C, pass one gives [A, B], pass two gives [A, B, C], and pass three adds nothing, so
	 * the sizes match and the loop ends. The start file stays first, and the contains check stops
	 * cycles from growing the list.
	 */
	public List<File> getAllDependencies(File file, boolean includeSoftDependencies) {
		List<File> oldDependencies = new ArrayList<File>();
		List<File> currentDependencies = new ArrayList<File>();
		List<File> newDependencies = null;
		
		currentDependencies.add(file);
		
		// Repeat until no new dependencies are found.
		while (oldDependencies.size() != currentDependencies.size()) {
			oldDependencies = new ArrayList<File>(currentDependencies);
			// Iterates over a copy because new files are appended to currentDependencies during
			// the pass.
			for (File plugin : new ArrayList<File>(currentDependencies)) {
				newDependencies = this.getDependencies(plugin, includeSoftDependencies);
				for (File dependency : newDependencies) {
					if (!currentDependencies.contains(dependency))
						currentDependencies.add(dependency);
				}
			}
		}
		
		return currentDependencies;
	}
	
	public List<File> getAllDependencies(Plugin plugin, boolean includeSoftDependencies) {
		File file = this.getPluginFile(plugin);
		if (file == null)
			throw new NoSuchElementException("Failed to receive plugin-file.");
		return this.getAllDependencies(file, includeSoftDependencies);
	}
	
	public List<File> getAllDependencies(String name, boolean includeSoftDependencies) {
		File file = this.getPluginFile(name);
		if (file == null)
			throw new NoSuchElementException("Plugin not found: " + name);
		return this.getAllDependencies(file, includeSoftDependencies);
	}
	
	public List<File> getAllDependencies(File file) {
		return this.getAllDependencies(file, false);
	}
	
	public List<File> getAllDependencies(Plugin plugin) {
		return this.getAllDependencies(plugin, false);
	}
	
	public List<File> getAllDependencies(String name) {
		return this.getAllDependencies(name, false);
	}
	
	public void disablePlugin(File file) {
		// Does nothing when the file's plugin is not loaded or is already disabled.
		Plugin plugin = this.getPlugin(file);
		if (plugin == null)
			return;
		
		if (!this.manager.isPluginEnabled(plugin))
			return;
		
		this.manager.disablePlugin(plugin);
	}
	
	public boolean enablePlugin(File file) {
		// Loads the file first if the manager does not know the plugin. A failed load returns
		// false; an already enabled plugin returns true without enabling it again.
		Plugin plugin = this.getOrLoadPlugin(file);
		if (plugin == null)
			return false;
		
		if (this.manager.isPluginEnabled(plugin))
			return true;
		
		this.manager.enablePlugin(plugin);
		
		return true;
	}
	
	public boolean samePlugin(File file, Plugin plugin) {
		// Compares the plugin's file, found as in getPluginFile, with the given file using
		// File.equals, which compares paths.
		return this.getPluginFile(plugin).equals(file);
	}
	
	public String getName(File file) {
		PluginDescriptionFile pdf = this.getDescription(file);
		if (pdf == null)
			return null;
		return pdf.getName();
	}
	
	public Plugin getOrLoadPlugin(File file) {
		// Loading errors are caught and reported as null.
		Plugin plugin = this.getPlugin(file);
		if (plugin == null) {
			try {
				return this.loadPlugin(file);
			} catch (UnknownDependencyException | InvalidPluginException | InvalidDescriptionException e) {
				return null;
			} 
		}
		return plugin;
	}
	
	public Plugin loadPlugin(File file) throws UnknownDependencyException, InvalidPluginException, InvalidDescriptionException {
		return this.manager.loadPlugin(file);
	}
	
	public void unloadPlugin(File file) {
		Plugin plugin = this.getPlugin(file);
		if (plugin == null)
			return;
		
		this.unloadPlugin(plugin);	
	}
	
	public void unloadPlugin(final Plugin plugin) {
		// Reads the manager's name lookup, plugin list and command map, the map's known commands,
		// and the loader's class loaders by reflection; if any of them is missing, it throws
		// before changing anything.
		Map<?, ?> lookup = ReflectionUtils.getField(this.manager, "lookupNames");
		List<?> plugins = ReflectionUtils.getField(this.manager, "plugins");
		SimpleCommandMap commands = ReflectionUtils.getField(this.manager, "commandMap");
		Map<String,Command> knownCommands = ReflectionUtils.getField(commands, "knownCommands");
		Map<String,PluginClassLoader> classLoaders = ReflectionUtils.getField(this.loader, "loaders0");
		
		if (lookup == null || plugins == null || commands == null || knownCommands == null || classLoaders == null)
			throw new IllegalStateException("Failed to receive the required collections.");
		
		// The plugin is disabled through the manager before it is removed from the manager's
		// collections.
		if (this.manager.isPluginEnabled(plugin))
			this.manager.disablePlugin(plugin);
		
		// Holds the manager's lock while the plugin is removed from both the name lookup and the
		// plugin list.
		synchronized (this.manager) {
			lookup.remove(plugin.getName());
			plugins.remove(plugin);
		}
		
		synchronized (commands) {
			// Uses an explicit iterator so entries can be removed during iteration. Each
			// PluginCommand whose owner's name matches this plugin's, ignoring case, is
			// unregistered and removed, and that includes every alias key pointing to it.
			Iterator<Map.Entry<String,Command>> it = knownCommands.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String,Command> entry = it.next();
				if (entry.getValue() instanceof PluginCommand) {
					PluginCommand c = (PluginCommand) entry.getValue();
					 
					if (c.getPlugin().getName().equalsIgnoreCase(plugin.getName())) {
						c.unregister(commands);
						it.remove();
					}
				} 
			}
		}
	}
	
	/**
	 * Unloads a plugin and it's classLoader.
	 * @param plugin The plugin.
	 */
	public void hardUnloadPlugin(Plugin plugin) {
		// The class loader is looked up before unloading and closed afterwards; an IOException
		// from close is ignored.
		PluginClassLoader loader = this.getClassLoader(plugin);
		this.unloadPlugin(plugin);
		try {
			loader.close();
		} catch (IOException e) {}
	}
	
	/**
	 * Unloads a plugin and it's classLoader
	 * @param plugin The file where the plugin is located.
	 */
	public void hardUnloadPlugin(File plugin) {
		// Returns early when there is no loaded plugin or no class loader for the file.
		PluginClassLoader loader = this.getClassLoader(plugin);
		if (loader == null)
			return;
		
		this.unloadPlugin(plugin);
		
		try {
			loader.close();
		} catch (IOException e) {}
	}
	
	/**
	 * Returns the class-loader of an plugin.
	 * @param file The file in which the plugin is located.
	 * @return The classLoader of this plugin.
	 */
	public PluginClassLoader getClassLoader(File file) {
		Plugin plugin = this.getPlugin(file);
		if (plugin == null)
			return null;
		return this.getClassLoader(plugin);
	}

	/**
	 * Returns the class-loader of an plugin.
	 * @param plugin The plugin.
	 * @return The classLoader of this plugin.
	 */
	public PluginClassLoader getClassLoader(Plugin plugin) {
		// The loader keeps class loaders keyed by plugin name in its "loaders0" map; the result is
		// null when none is registered under the name.
		Map<String, PluginClassLoader> classLoaders = ReflectionUtils.getField(this.loader, "loaders0");
		return classLoaders.get(plugin.getDescription().getName());
	}

	public String[] getPluginNames() {
		// Names come from reading each description again, in the map's unordered iteration order.
		File[] files = this.getExistingPlugins().keySet().toArray(new File[0]);
		
		String[] names = new String[files.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = this.getName(files[i]);
		}
		
		return names;
	}
	
	
}
