/*
 * Hands out 16×16 blank images on the default display. The wait icon is made once and shared,
 * while blank() makes a new image on each call.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * The program's icons: blank placeholder images.
 */
final class Icons {
	private static Image waitIcon;

	static synchronized Image getWaitIcon() {
		if (waitIcon == null) {
			waitIcon = blank();
		}
		return waitIcon;
	}

	static Image blank() {
		return new Image(Display.getDefault(), 16, 16);
	}
}
