/*
 * Message receiver that discards every message and grants every permission check.
 */
package net.lorratra.bukkitinstall.utils;

import net.lorratra.bukkitinstall.MessageReceiver;

public class NullReceiver implements MessageReceiver {

	@Override
	public void sendMessage(String message) {
	}

	@Override
	public boolean hasPermission(String node) {
		return true;
	}
	
	
}
