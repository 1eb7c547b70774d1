package norterex;

import org.eclipse.swt.widgets.Control;

/**
 * A progress bar control; GUI thread only.
 */
public interface ProgressBar extends ProgressMonitor {
	/**
	 * Sets the value without other effects, also while the bar is hidden.
	 */
	void update(long value, long maxValue);

	Control getControl();

	void reset();

	boolean isDisposed();
}
