/*
 * Static facade that forwards async execution and thread checks to GuiThread and hands out one
 * shared Theme.
 */
package com.syntevo.shared.gui;

import com.syntevo.common.gui.GuiThread;

/**
 * The GUI's thread and theme.
 */
public final class Gui {
	private static final Theme theme = new Theme();

	public static void asyncExec(final Runnable runnable) {
		GuiThread.invokeLater(runnable);
	}

	public static void checkUiThread() {
		GuiThread.checkThread();
	}

	public static Theme getTheme() {
		return theme;
	}
}
