package com.syntevo.shared.gui;

import com.syntevo.common.gui.GuiThread;

public final class Gui {
	public static void asyncExec(final Runnable runnable) {
		GuiThread.invokeLater(runnable);
	}

	public static void checkUiThread() {
		GuiThread.checkThread();
	}
}
