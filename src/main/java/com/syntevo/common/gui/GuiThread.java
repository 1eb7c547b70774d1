package com.syntevo.common.gui;

import org.eclipse.swt.widgets.Display;

import norterex.AssertionFailedException;

/**
 * The SWT display thread: the thread that created the default display.
 */
public final class GuiThread {
	public static void invokeLater(final Runnable runnable) {
		Display.getDefault().asyncExec(runnable);
	}

	public static void checkThread() {
		if (Display.getCurrent() == null) {
			throw new AssertionFailedException("not on the GUI thread");
		}
	}
}
