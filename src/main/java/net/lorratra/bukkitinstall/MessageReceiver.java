/*
 * Something that can receive text messages and answer permission checks by name.
 */
package net.lorratra.bukkitinstall;

public interface MessageReceiver {
	public void sendMessage(String msg);
	public boolean hasPermission(String perm);
}
