/*
 * Shows a context's snapshot text in a read-only, multi-line, scrollable StyledText. configure
 * builds a font from the configuration, and refresh copies the current snapshot into the widget.
 * The view owns its font holder and releases it when the widget is disposed.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

/**
 * A read-only text view that shows the snapshot of its context in the configured font.
 */
public final class TextComponentView implements TextComponentListener {
	private final StyledText text;
	private final TextComponentContext context;
	private FontHolder font;

	public TextComponentView(final Composite parent, final TextComponentContext context) {
		this.context = context;
		text = new StyledText(parent, SWT.READ_ONLY | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		text.addDisposeListener(e -> {
			if (font != null) {
				font.dispose();
			}
		});
	}

	public StyledText getControl() {
		return text;
	}

	@Override
	public void configure(final TextComponentSettings.Configuration configuration) {
		// The widget is moved to the new font before the old holder is released, so it is not left
		// holding a disposed font.
		final FontHolder old = font;
		font = FontHolders.create(configuration, text.getDisplay());
		text.setFont(font.getFont());
		if (old != null) {
			old.dispose();
		}
	}

	@Override
	public void refresh() {
		text.setText(context.getSnapshot().getText());
	}
}
