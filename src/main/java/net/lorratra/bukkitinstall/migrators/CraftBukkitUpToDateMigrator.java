package net.lorratra.bukkitinstall.migrators;

import java.io.IOException;

import net.lorratra.bukkitinstall.BukkitInstallPlugin;
import net.lorratra.bukkitinstall.FailedExecutionException;
import net.lorratra.bukkitinstall.MessageReceiver;
import net.lorratra.bukkitinstall.api.Migrator;
import net.lorratra.bukkitinstall.executors.Uninstaller;

import org.bukkit.ChatColor;

/**
 * Moves a server from CraftBukkitUpToDate to BukkitInstall: uninstalls it, with what hard-depends on it.
 */
public class CraftBukkitUpToDateMigrator implements Migrator {
	
	private static final String NAME = "CraftBukkitUpToDate";
	
	private BukkitInstallPlugin plugin;
	
	public CraftBukkitUpToDateMigrator(BukkitInstallPlugin plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public String getName() {
		return NAME;
	}
	
	@Override
	public void execute(MessageReceiver source, String[] args) throws IOException {
		if (!this.plugin.getPluginList().exists(NAME)) {
			source.sendMessage(ChatColor.RED + NAME + " is not installed.");
			throw new FailedExecutionException(NAME + " is not installed.");
		}
		
		new Uninstaller(source, this.plugin.getPluginList()).uninstallPlugins(new String[] { NAME });
		source.sendMessage(ChatColor.GREEN + NAME + " was removed: " + ChatColor.GOLD + "/binst check" + ChatColor.GREEN + " and " + ChatColor.GOLD + "/binst update" + ChatColor.GREEN + " now do its work.");
	}
}
