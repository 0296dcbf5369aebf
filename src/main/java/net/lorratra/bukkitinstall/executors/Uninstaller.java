/*
 * Deletes plugin jars, together with the plugins that hard-depend on them, and temporarily shuts
 * down the plugins that soft-depend on that set. uninstallPlugins drives the work: it resolves
 * names to files and grows the removal set and then the shutdown set until they stop changing. It
 * then collects class loaders, disables and unloads on the server thread through the scheduler
 * while polling, closes the loaders, pauses, deletes the jars and re-enables shut-down plugins
 * that were not removed. The lists are never fully reset, so they accumulate across calls on one
 * instance.
 */
package net.lorratra.bukkitinstall.executors;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import net.lorratra.bukkitinstall.BukkitInstallPlugin;
import net.lorratra.bukkitinstall.FailedExecutionException;
import net.lorratra.bukkitinstall.MessageReceiver;
import net.lorratra.bukkitinstall.api.PluginList;
import net.lorratra.bukkitinstall.utils.MiscUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.PluginClassLoader;

public class Uninstaller {

	private PluginList list;
	/**
	 * Removal set: checked files have already been expanded for hard dependents, and unchecked
	 * files wait for the next pass.
	 */
	private List<File> checkedPlugins = new ArrayList<File>();
	private List<File> uncheckedPlugins = new ArrayList<File>();

	/**
	 * Shutdown set, seeded with the whole removal set and grown through soft dependents the same
	 * way.
	 */
	private List<File> checkedShutdown = new ArrayList<File>();
	private List<File> uncheckedShutdown = new ArrayList<File>();

	/**
	 * Loaders of the removed plugins, closed after unloading because the messages warn that
	 * deletion may fail otherwise.
	 */
	private List<PluginClassLoader> classLoaders = new ArrayList<PluginClassLoader>();

	private MessageReceiver receiver;

	public Uninstaller(MessageReceiver receiver, PluginList list) {
		this.list = list;
		this.receiver = receiver;
	}

	/**
	 * An unknown name throws before anything is disabled or deleted.
	 */
	public void uninstallPlugins(String[] names)
			throws FailedExecutionException {
		for (String name : names) {
			File f = this.list.getPluginFile(name);
			if (f == null) {
				throw new FailedExecutionException("Unknown plugin: " + name);
			}
			this.uncheckedPlugins.add(f);
		}

		this.receiver.sendMessage(ChatColor.GREEN + "Recalculate dependencies...");

		while (this.calculateHardDependencies()) {
		} // Collect plugins that hard-depend on the plugins to remove.

		this.uncheckedShutdown.addAll(this.checkedPlugins);
		while (this.calculateSoftDependencies()) {
		} // Collect plugins that need to be shut down and reloaded.

		this.receiver.sendMessage(ChatColor.GREEN + "Aquire ClassLoaders...");

		for (File file : this.checkedPlugins) {
			PluginClassLoader loader = this.list.getClassLoader(file);
			if (loader == null) {
				this.receiver.sendMessage(ChatColor.YELLOW
						+ "  Failed to aquire ClassLoader for " + ChatColor.GOLD
						+ file.getName());
				this.receiver
						.sendMessage(ChatColor.YELLOW
								+ "    Deletion of the plugin may fail!");
				continue;
			}
			this.classLoaders.add(loader);
		}

		// The task runs on the main server thread and this thread polls every 200 ms, so the loop
		// ends only if uninstallPlugins runs on another thread. An exception thrown inside
		// disablePlugins still marks the future done and is not inspected here.
		Future<Void> wait = Bukkit.getScheduler().callSyncMethod(BukkitInstallPlugin.getInstance(), new Callable<Void>(){
			@Override
			public Void call() throws Exception {
				Uninstaller.this.disablePlugins();
				return null;
			}
		});
		
		while (!wait.isDone()) {
			MiscUtils.sleep(200);
		}

		this.receiver.sendMessage(ChatColor.GREEN + "Closing ClassLoaders...");
		for (PluginClassLoader loader : this.classLoaders) {
			try {
				loader.close();
			} catch (IOException e) {
				this.receiver
						.sendMessage(ChatColor.YELLOW
								+ "  Failed to close a ClassLoader.");
				this.receiver.sendMessage(ChatColor.YELLOW
						+ "    Deletion of a plugin may fail!");
			}
		}
		
		this.receiver.sendMessage(ChatColor.GREEN + "Let the server a bit time to clean up...");
		
		// An interrupt during the one-second pause returns before any jar is deleted, leaving the
		// plugins unloaded.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			this.receiver.sendMessage(ChatColor.YELLOW + "  Sleep interrupted... Aborting...");
			return;
		}
		
		this.receiver.sendMessage(ChatColor.GREEN + "Deleting plugins...");
		
		// A failed delete is only reported, and the remaining files are still processed.
		for (File file : this.checkedPlugins) {
			if (!file.delete())
				this.receiver.sendMessage(ChatColor.YELLOW + "  Failed to delete: "+file.getName());
		}
		
		this.receiver.sendMessage(ChatColor.GREEN + "Reloading soft dependencies...");
		// Only plugins that were shut down but not removed are enabled again.
		for (File file : this.checkedShutdown) {
			if (!this.checkedPlugins.contains(file))
				this.list.enablePlugin(file);
		}
		this.receiver.sendMessage(ChatColor.GREEN + "Uninstall finished...");
		
	}
	
	/**
	 * Runs on the server thread. The first loop unloads the shutdown-only plugins. The second
	 * calls unloadPlugin on every shutdown file, including the removal set and the files already
	 * handled by the first loop.
	 */
	private void disablePlugins() {
		this.receiver.sendMessage(ChatColor.GREEN + "Disable soft dependencies...");
		for (File file : this.checkedShutdown) {
			if (!this.checkedPlugins.contains(file))
				this.list.unloadPlugin(file);
		}
		
		this.receiver.sendMessage(ChatColor.GREEN + "Unload plugins...");
		for (File file : this.checkedShutdown) {
			this.list.unloadPlugin(file);
		}
		
	}

	/**
	 * Runs one pass: it moves the unchecked files to checked and queues unseen hard dependents. It
	 * returns true whenever any file had dependents, even if all of them were seen already.
	 * Example: X with dependent Y, and Y with dependent X. Pass 1 checks X, queues Y and returns
	 * true. Pass 2 checks Y, adds nothing and returns true. Pass 3 has no files and returns false.
	 */
	private boolean calculateHardDependencies() {
		List<File> plugins = new ArrayList<File>(this.uncheckedPlugins);
		this.checkedPlugins.addAll(plugins);
		this.uncheckedPlugins.clear();

		boolean addedDependency = false;

		for (File f : plugins) {
			List<File> files = this.list.getHardDependentPlugins(f);
			if (files == null || files.isEmpty()) {
				continue;
			}
			for (File dep : files) {
				if (!this.uncheckedPlugins.contains(dep)
						&& !this.checkedPlugins.contains(dep)) {
					this.uncheckedPlugins.add(dep);
				}
			}
			addedDependency = true;
		}
		return addedDependency;
	}

	/**
	 * Uses the same pass scheme over the shutdown lists. Checking both lists stops a file from
	 * being queued twice, so cycles still end.
	 */
	private boolean calculateSoftDependencies() {
		List<File> plugins = new ArrayList<File>(this.uncheckedShutdown);
		this.checkedShutdown.addAll(plugins);
		this.uncheckedShutdown.clear();

		boolean addedDependency = false;

		for (File f : plugins) {
			List<File> files = this.list.getSoftDependentPlugins(f);
			if (files == null || files.isEmpty()) {
				continue;
			}
			for (File dep : files) {
				if (!this.uncheckedShutdown.contains(dep)
						&& !this.checkedShutdown.contains(dep)) {
					this.uncheckedShutdown.add(dep);
				}
			}
			addedDependency = true;
		}
		return addedDependency;
	}

}
