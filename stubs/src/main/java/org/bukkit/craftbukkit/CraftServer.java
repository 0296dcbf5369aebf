// Stand-in for the Minecraft server (CraftBukkit), not the real one: a console that loads and runs Bukkit plug-ins.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;

/**
 * The server, run in its folder: it loads and enables the jars of plugins/, then runs the console's command lines.
 */
public final class CraftServer implements Server {
	private final SimpleCommandMap commandMap = new SimpleCommandMap();

	private final SimplePluginManager pluginManager = new SimplePluginManager(this.commandMap);

	private final CraftScheduler scheduler = new CraftScheduler();

	private final ConsoleCommandSender console;

	public CraftServer(PrintStream out) {
		this.console = new ConsoleCommandSender(out);
		Bukkit.setServer(this);
	}

	@Override
	public PluginManager getPluginManager() {
		return this.pluginManager;
	}

	@Override
	public CraftScheduler getScheduler() {
		return this.scheduler;
	}

	// Loads and enables every jar of plugins/, as Bukkit does at start-up, then runs the tasks that they queued.
	public void start() {
		File folder = new File("plugins");
		folder.mkdirs();
		for (Plugin plugin : this.pluginManager.loadPlugins(folder)) {
			this.pluginManager.enablePlugin(plugin);
		}
		this.runTasks();
	}

	// Runs a console line; one that ends in a tab prints the completions of its command's plug-in instead.
	public void dispatchCommand(String line) {
		if (line.endsWith("\t")) {
			List<String> completions = this.commandMap.tabComplete(this.console, line.substring(0, line.length() - 1));
			this.console.sendMessage(completions == null ? "" : String.join(" ", completions));
			return;
		}
		ServerCommandEvent event = new ServerCommandEvent(this.console, line);
		this.pluginManager.callEvent(event);
		if (!this.commandMap.dispatch(this.console, event.getCommand()))
			this.console.sendMessage("Unknown command. Type \"help\" for help.");
	}

	// Runs the main thread's tasks until none is queued and none runs in the background.
	public void runTasks() {
		this.scheduler.runMainThread();
	}

	// Runs the lines of an input one after another, each with its tasks, until "stop" or the end of the input; then stops.
	public void console(InputStream in) throws IOException {
		BufferedReader lines = new BufferedReader(new InputStreamReader(in));
		for (String line; (line = lines.readLine()) != null && !line.trim().equals("stop"); ) {
			if (!line.trim().isEmpty()) {
				this.dispatchCommand(line);
				this.runTasks();
			}
		}
		this.stop();
	}

	public void stop() {
		for (Plugin plugin : this.pluginManager.getPlugins()) {
			this.pluginManager.disablePlugin(plugin);
		}
		this.scheduler.shutdown();
	}

	public static void main(String[] args) throws IOException {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
		CraftServer server = new CraftServer(System.out);
		server.start();
		server.console(System.in);
	}
}
