// Stand-in for Bukkit's API, not the real Bukkit: only what BukkitInstall and its host call.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * The server's plug-ins; BukkitInstall reads its fields plugins, lookupNames and commandMap.
 */
public final class SimplePluginManager implements PluginManager {
	private final JavaPluginLoader loader = new JavaPluginLoader();

	private final List<Plugin> plugins = new ArrayList<>();

	private final Map<String, Plugin> lookupNames = new HashMap<>();

	private final SimpleCommandMap commandMap;

	private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();

	public SimplePluginManager(SimpleCommandMap commandMap) {
		this.commandMap = commandMap;
	}

	public Plugin[] loadPlugins(File directory) {
		File[] files = directory.listFiles((dir, name) -> this.loader.getPluginFileFilters()[0].matcher(name).find());
		List<Plugin> result = new ArrayList<>();
		Arrays.sort(files);
		for (File file : files) {
			try {
				result.add(this.loadPlugin(file));
			} catch (InvalidPluginException | InvalidDescriptionException | UnknownDependencyException e) {
				Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not load '" + file + "'", e);
			}
		}
		return result.toArray(new Plugin[0]);
	}

	@Override
	public Plugin loadPlugin(File file) throws InvalidPluginException, InvalidDescriptionException {
		Plugin plugin = this.loader.loadPlugin(file);
		synchronized (this) {
			this.plugins.add(plugin);
			this.lookupNames.put(plugin.getName(), plugin);
		}
		return plugin;
	}

	@Override
	public synchronized Plugin getPlugin(String name) {
		return this.lookupNames.get(name);
	}

	public synchronized Plugin[] getPlugins() {
		return this.plugins.toArray(new Plugin[0]);
	}

	@Override
	public synchronized boolean isPluginEnabled(Plugin plugin) {
		return this.plugins.contains(plugin) && plugin.isEnabled();
	}

	@Override
	public void enablePlugin(Plugin plugin) {
		if (plugin.isEnabled())
			return;
		Map<String, Map<String, Object>> commands = plugin.getDescription().getCommands();
		if (commands != null) {
			for (Map.Entry<String, Map<String, Object>> entry : commands.entrySet()) {
				PluginCommand command = new PluginCommand(entry.getKey(), plugin);
				this.commandMap.register(entry.getKey(), command);
				Object aliases = entry.getValue() == null ? null : entry.getValue().get("aliases");
				for (Object alias : aliases instanceof List ? (List<?>) aliases : new ArrayList<>()) {
					this.commandMap.register(alias.toString(), command);
				}
			}
		}
		this.loader.enablePlugin(plugin);
	}

	@Override
	public void disablePlugin(Plugin plugin) {
		if (!plugin.isEnabled())
			return;
		this.loader.disablePlugin(plugin);
		synchronized (this.listeners) {
			this.listeners.values().removeIf(plugin::equals);
		}
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		synchronized (this.listeners) {
			this.listeners.put(listener, plugin);
		}
	}

	public void callEvent(Event event) {
		List<Listener> listeners;
		synchronized (this.listeners) {
			listeners = new ArrayList<>(this.listeners.keySet());
		}
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (!method.isAnnotationPresent(EventHandler.class) || method.getParameterCount() != 1 || !method.getParameterTypes()[0].isInstance(event))
					continue;
				try {
					method.invoke(listener, event);
				} catch (ReflectiveOperationException e) {
					Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + this.listeners.get(listener).getName(), e);
				}
			}
		}
	}
}
