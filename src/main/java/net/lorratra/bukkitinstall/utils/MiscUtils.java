package net.lorratra.bukkitinstall.utils;

public class MiscUtils {
	
	/**
	 * Sleeps, keeping the interrupt for the caller.
	 * @param ms How many milliseconds.
	 */
	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
