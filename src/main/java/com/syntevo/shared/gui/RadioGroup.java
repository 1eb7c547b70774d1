package com.syntevo.shared.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;

/**
 * Radio buttons of which one is selected: selecting one in code deselects the others.
 */
public final class RadioGroup {
	private final List<Button> buttons = new ArrayList<>();

	public void add(final Button button) {
		buttons.add(button);
	}

	public void select(final Button selected) {
		for (final Button button : buttons) {
			button.setSelection(button == selected);
		}
	}
}
