/*
 * Creates an SWT font named "Monospace" at the configured size, in normal style. The caller owns
 * the returned holder and must dispose it.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public final class FontHolders {
	/**
	 * A monospace font of the configured size.
	 */
	public static FontHolder create(final TextComponentSettings.Configuration settings, final Display display) {
		return new FontHolder(new Font(display, new FontData("Monospace", settings.fontSize(), SWT.NORMAL)));
	}
}
