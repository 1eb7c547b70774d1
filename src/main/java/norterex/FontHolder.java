/*
 * Wraps one SWT font; SWT fonts hold native resources, so the owner must call dispose when done.
 */
package norterex;

import org.eclipse.swt.graphics.Font;

/**
 * Owns a font until disposed.
 */
public final class FontHolder {
	private final Font font;

	FontHolder(final Font font) {
		this.font = font;
	}

	public Font getFont() {
		return font;
	}

	public void dispose() {
		font.dispose();
	}
}
