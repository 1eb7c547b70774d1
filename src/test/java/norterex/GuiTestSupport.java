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

	/**
	 * A progress runner whose bar and listener show nothing; the results go to the handler.
	 */
	static ProgressRunner progressRunner(final ResultHandler results) {
		final AbstractProgress bar = new AbstractProgress(new ProgressMonitor() {
		}) {
			@Override
			protected boolean shouldSkip() {
				return true;
			}
		};
		return new ProgressRunner(bar, bar, new ProgressListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onEnd() {
			}
		}, results);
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
