package norterex;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;

/**
 * Runs the SWT display on the test thread and pumps its events until a condition holds.
 */
final class GuiTestSupport {
	static Display display() {
		return Display.getDefault();
	}

	static void pumpUntil(final BooleanSupplier condition, final long millis) {
		final Display display = display();
		final long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in " + millis + " ms");
			}
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (final InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
	}
}
