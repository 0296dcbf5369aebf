/*
 * Checked IOException subtype carrying only a message, for reporting failed executions.
 */
package net.lorratra.bukkitinstall;

import java.io.IOException;

public class FailedExecutionException extends IOException {
	private static final long serialVersionUID = 1L;

	public FailedExecutionException(String e) {
		super(e);
	}
}
