package com.syntevo.common.gui;

import org.eclipse.swt.widgets.Display;

import norterex.AssertionFailedException;

/**
 * The SWT display thread: the thread that created the default display.
 */
public final class GuiThread {
	private static volatile boolean shutdown;

	/**
	 * Dropped after shutdown, so no new GUI work starts while the program ends.
	 */
	public static void invokeLater(final Runnable runnable) {
		if (!shutdown) {
			Display.getDefault().asyncExec(runnable);
		}
	}

	static void shutdown() {
		shutdown = true;
	}

	public static void checkThread() {
		if (Display.getCurrent() == null) {
			throw new AssertionFailedException("not on the GUI thread");
		}
	}
}
