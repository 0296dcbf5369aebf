/*
 * Lists four timing values: POST, PRE, FALLBACK and NEVER.
 */
package net.lorratra.bukkitinstall.commandhandler;

public enum CallTime {
	POST, PRE, FALLBACK, NEVER
}
