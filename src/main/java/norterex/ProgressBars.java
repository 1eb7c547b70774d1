/*
 * Wraps an SWT progress bar as a ProgressBar, mapping long progress values onto a fixed integer
 * range of 0..10000.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class ProgressBars {
	/**
	 * A plain SWT progress bar.
	 */
	public static ProgressBar create(final Composite parent) {
		final org.eclipse.swt.widgets.ProgressBar bar = new org.eclipse.swt.widgets.ProgressBar(parent, SWT.HORIZONTAL);
		return new ProgressBar() {
			@Override
			public void setProgress(final long value, final long maxValue) {
				// setProgress and update behave the same.
				update(value, maxValue);
			}

			@Override
			public void update(final long value, final long maxValue) {
				// SWT takes ints: large totals are scaled to 0..10000.
				final long max = Math.max(1, maxValue);
				bar.setMaximum(10000);
				// For example, value 5,000,000,000 of 10,000,000,000 gives selection 5000; a
				// maximum of 0 is treated as 1, so there is no division by zero.
				bar.setSelection((int)(value * 10000 / max));
			}

			@Override
			public Control getControl() {
				return bar;
			}

			@Override
			public void reset() {
				// Sets the selection to 0.
				update(0, 1);
			}

			@Override
			public boolean isDisposed() {
				return bar.isDisposed();
			}
		};
	}
}
