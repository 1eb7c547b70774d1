/*
 * Wraps one SWT radio button that is registered with a shared RadioGroup. Selecting it goes
 * through the group, and listeners run only when this button becomes the selected one.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.syntevo.shared.gui.RadioGroup;

/**
 * One radio button of a group.
 */
public final class RadioChoice {
	private final Button button;
	private final RadioGroup group;

	public RadioChoice(final String label, final RadioGroup group, final Composite parent) {
		this.group = group;
		button = new Button(parent, SWT.RADIO);
		button.setText(label);
		group.add(button);
	}

	public boolean isSelected() {
		return button.getSelection();
	}

	public Control getControl() {
		return button;
	}

	public void select() {
		group.select(button);
	}

	public void addListener(final ChoiceListener listener) {
		button.addListener(SWT.Selection, e -> {
			// In a radio group SWT sends Selection events both to the button that loses selection
			// and to the one that gains it; this check passes only the button that gains it.
			if (button.getSelection()) {
				listener.choiceSelected(this);
			}
		});
	}
}
