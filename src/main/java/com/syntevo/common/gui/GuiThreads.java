/*
 * Static entry points that forward the GUI-thread check and shutdown to GuiThread.
 */
package com.syntevo.common.gui;

public final class GuiThreads {
	public static void assertGuiThread() {
		GuiThread.checkThread();
	}

	public static void shutdown() {
		GuiThread.shutdown();
	}
}
