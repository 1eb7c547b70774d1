package com.syntevo.shared.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Colors of the program's views.
 */
public final class Theme {
	/**
	 * The color of hint texts beside a choice.
	 */
	public Color getHintColor() {
		return Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY);
	}
}
