/*
 * Creates a plain composite, with no style bits, under the parent.
 */
package com.syntevo.shared.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public final class Widgets {
	public static Composite createComposite(final Composite parent) {
		return new Composite(parent, SWT.NONE);
	}
}
