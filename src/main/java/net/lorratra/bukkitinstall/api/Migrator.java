/*
 * Named migration contract: it runs with a receiver and string arguments and may throw
 * IOException.
 */
package net.lorratra.bukkitinstall.api;

import java.io.IOException;

import net.lorratra.bukkitinstall.MessageReceiver;

public interface Migrator {
	
	public String getName();
	
	public void execute(MessageReceiver source, String[] args)  throws IOException;

}
