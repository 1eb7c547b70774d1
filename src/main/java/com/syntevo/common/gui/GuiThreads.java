package com.syntevo.common.gui;

/**
 * Checks on the GUI thread, forwarding to {@link GuiThread}.
 */
public final class GuiThreads {
	public static void assertGuiThread() {
		GuiThread.checkThread();
	}
}
