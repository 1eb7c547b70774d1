/*
 * Creates a wrapping SWT label under the parent with the given text and foreground color; the
 * caller lays it out.
 */
package com.syntevo.shared.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class Labels {
	public static Label createWrappingLabel(final String text, final Color color, final Composite parent) {
		final Label label = new Label(parent, SWT.WRAP);
		label.setText(text);
		label.setForeground(color);
		return label;
	}
}
