/*
 * Wraps an inner progress bar and mirrors it on the shell's system task bar item when the display
 * has one. reset hides the bar and zeroes it, and the first setProgress makes it visible. Each
 * update also sets the task bar percentage, or the indeterminate state when maxValue is 0.
 * setProgress, update and reset must run on the GUI thread.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TaskBar;
import org.eclipse.swt.widgets.TaskItem;

/**
 * Progress bar which also shows its state in the system task bar, if available.
 */
public final class TaskBarProgress implements ProgressBar {
	private final ProgressBar inner;
	private final TaskItem taskItem;

	public TaskBarProgress(final Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		inner = ProgressBars.create(parent);

		final TaskBar bar = parent.getDisplay().getSystemTaskBar();
		taskItem =
				bar != null ?
				bar.getItem(parent.getShell()) :
				null;

		reset();
	}

	@Override
	public void setProgress(final long value, final long maxValue) {
		com.syntevo.common.gui.GuiThread.checkThread();

		Assert.isTrue(value >= 0);
		Assert.isTrue(maxValue >= 0);
		Assert.isTrue(value <= maxValue);

		// While hidden, the value goes in through update before the control is shown; once
		// visible, setProgress is used.
		if (inner.getControl().getVisible()) {
			inner.setProgress(value, maxValue);
		} else {
			inner.update(value, maxValue);
			inner.getControl().setVisible(true);
		}

		updateTaskBar(value, maxValue);
	}

	@Override
	public void update(final long value, final long maxValue) {
		setProgress(value, maxValue);
	}

	@Override
	public Control getControl() {
		return inner.getControl();
	}

	@Override
	public void reset() {
		com.syntevo.common.gui.GuiThread.checkThread();

		inner.getControl().setVisible(false);
		// 0 of 1 rather than 0 of 0, so the inner bar is not left at an empty maximum.
		inner.update(0, 1);

		if (taskItem != null) {
			taskItem.setProgressState(SWT.DEFAULT);
		}
	}

	@Override
	public boolean isDisposed() {
		return inner.getControl().isDisposed();
	}

	private void updateTaskBar(final long value, final long maxValue) {
		if (taskItem == null) {
			return;
		}

		if (maxValue == 0) {
			/* indeterminate */
			taskItem.setProgressState(SWT.INDETERMINATE);
		} else {
			// Example: 1 of 3 gives round(33.3) = 33 percent; the clamp keeps the result within 0
			// to 100.
			final int percent =
					MathUtil.clamp(
							0,
							(int)Math.round(value * 100.0 / maxValue),
							100
					);
			taskItem.setProgress(percent);
			taskItem.setProgressState(SWT.NORMAL);
		}
	}
}
