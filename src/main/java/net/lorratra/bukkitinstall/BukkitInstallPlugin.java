/*
 * Bukkit entry point that, when enabled, builds the shared services and wires them together. It
 * loads the configuration, registers three command groups with a command handler, and registers a
 * listener. It then creates the plugin list, controller, searcher and migrator, and registers two
 * plugin databases and one migrator. Commands and tab completion are forwarded to these services,
 * and other code reaches them through the getters or the static instance. The configuration has to
 * be created before the plugin list, searcher and auto-loader, because all three read it.
 */
package net.lorratra.bukkitinstall;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import net.lorratra.bukkitinstall.api.BukkitInstall;
import net.lorratra.bukkitinstall.api.PluginController;
import net.lorratra.bukkitinstall.api.PluginList;
import net.lorratra.bukkitinstall.api.PluginMigrator;
import net.lorratra.bukkitinstall.api.PluginSearcher;
import net.lorratra.bukkitinstall.commandhandler.CommandHandler;
import net.lorratra.bukkitinstall.commands.AdminCommands;
import net.lorratra.bukkitinstall.commands.InstallCommands;
import net.lorratra.bukkitinstall.commands.PluginCommands;
import net.lorratra.bukkitinstall.commands.VanillaPluginListing;
import net.lorratra.bukkitinstall.databases.BukGetDatabase;
import net.lorratra.bukkitinstall.databases.URLDatabase;
import net.lorratra.bukkitinstall.executors.AutoLoader;
import net.lorratra.bukkitinstall.migrators.CraftBukkitUpToDateMigrator;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitInstallPlugin extends JavaPlugin implements BukkitInstall {

	/**
	 * This stores the singleton.
	 */
	private static BukkitInstallPlugin INSTANCE;
	
	/**
	 * Handles the Commands.
	 */
    private CommandHandler handler;
    
    /**
     * This stores a list of plugins.
     */
    private PluginList plugins;
    
    /**
     * This stores a class which handles the Plugins main
     * functions.
     */
    private PluginController controller;
    
    /**
     * This stores the Plugin Searcher Api.
     */
    private PluginSearcher searcher;
    
    /**
     * This stores the Plugins Migrator Api.
     */
    private PluginMigrator migrator;
    
	/**
	 * Wrapper over config.yml that the plugin list, searcher and auto-loader read; it is assigned
	 * only in onEnable.
	 */
	private ConfigurationFile configuration;
    
    @Override
    public void onEnable() {
    	
    	// Assigned before anything else; getInstance returns null until this line has run.
    	INSTANCE = this;
    	
    	// Copies the bundled config.yml into the data folder when none exists yet, so the file
    	// read on the next line is there.
    	this.saveDefaultConfig();
    	// The bundled file's values are passed as defaults, so keys missing from the server's copy
    	// still resolve.
    	this.configuration = new ConfigurationFile(this, new File(this.getDataFolder(), "config.yml"), this.getConfig().getDefaults());
    	
        // The handler has to exist before onCommand can forward anything; each command group below
        // is registered with it.
        this.handler = new CommandHandler(this);
        this.handler.registerCommands(new AdminCommands(this));
        this.handler.registerCommands(new InstallCommands(this));
        
        this.handler.registerCommands(new PluginCommands(this));
        
        Bukkit.getPluginManager().registerEvents(new VanillaPluginListing(), this);
        
        // Built after the configuration because its directory list comes from it.
        this.plugins = new PluginList(configuration, this.getPluginLoader(), Bukkit.getPluginManager());
        this.controller = new PluginController(this);
        this.searcher = new PluginSearcher(this.configuration);
        this.migrator = new PluginMigrator();
        
        // Both databases are registered, but the searcher only queries those whose names appear in
        // the configured databases list.
        this.searcher.registerDatabase(new BukGetDatabase());
        this.searcher.registerDatabase(new URLDatabase(this));
        
        this.migrator.registerMigrator(new CraftBukkitUpToDateMigrator(this));
        
        // The auto-loader is created only when "autoload" is listed under features; no reference
        // to it is kept here.
        if (configuration.getFeatures().contains("autoload")) {
        	this.getLogger().info("Loading additional directories...");
        	new AutoLoader(configuration, this, Bukkit.getPluginManager(), Bukkit.getScheduler());
        } else {
        	this.getLogger().info("AutoLoad-Feature is currently disabled.");
        }
    }
    
    @Override
    public void onDisable() {}
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every command is routed through the handler with the sender, command, label and
        // arguments unchanged.
        return handler.onCommand(sender, command, label, args);
    }
    
	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {	
		// Completions are the names of all readable plugin files in the configured directories;
		// the typed arguments do not narrow them.
		return Arrays.asList(this.getPluginList().getPluginNames());
	}
    

    public CommandHandler getCommandHandler() { 
    	return handler; 
    }

    @Override
	public PluginList getPluginList() { 
    	return plugins; 
    }
    
    @Override
	public PluginController getPluginController() {
    	return controller; 
    }
    
    @Override
    public PluginSearcher getPluginSearcher() {
    	return this.searcher;
    }

	@Override
	public PluginMigrator getPluginMigrator() {
		return this.migrator;
	}

	public ConfigurationFile getConfiguration() {
		return this.configuration;
	}
	
	/**
	 * Returns null until onEnable has run.
	 */
	public static BukkitInstallPlugin getInstance() {
		return INSTANCE;
	}
}
