/*
 * Forwards migration requests, migrator registration and migrator removal to the shared
 * MigrateExecutor instance. Every migrate overload ends in the MessageReceiver one, which returns
 * true on success and false on any IOException.
 */
package net.lorratra.bukkitinstall.api;

import java.io.IOException;

import net.lorratra.bukkitinstall.MessageReceiver;
import net.lorratra.bukkitinstall.executors.MigrateExecutor;
import net.lorratra.bukkitinstall.utils.CommandSenderReceiver;
import net.lorratra.bukkitinstall.utils.NullReceiver;

import org.bukkit.command.CommandSender;

public class PluginMigrator {
	
	private static final NullReceiver DEV_NULL = new NullReceiver();
	
	public boolean migrate(MessageReceiver receiver, String name, String[] arguments) {
		MigrateExecutor executor = MigrateExecutor.getInstance();
		// A null receiver is replaced by DEV_NULL, so the executor is never handed null.
		if (receiver == null)
			receiver = DEV_NULL;
		
		try {
			executor.migrate(receiver, name, arguments);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	public boolean migrate(CommandSender sender, String name, String[] arguments) {
		return this.migrate(new CommandSenderReceiver(sender), name, arguments);
	}
	
	public boolean migrate(String name, String[] arguments) {
		// The cast selects the MessageReceiver overload, since a bare null would be ambiguous.
		return this.migrate((MessageReceiver)null, name, arguments);
	}
	
	public void registerMigrator(Migrator migrator) {
		MigrateExecutor.getInstance().registerMigrator(migrator);
	}
	

	public void removeMigrator(String name) {
		MigrateExecutor.getInstance().removeMigrator(name);
	}
	
}
