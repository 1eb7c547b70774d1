/*
 * Sends progress values to the delegate later, on the GUI thread, while messages go to it at once
 * on the caller's thread. Cancellation and activity live in a private CancelState. finish
 * deactivates and resets it, then clears the delegate's message.
 */
package norterex;

/**
 * Abstract class for progresses which need to asynchronously relay update events to their delegates.
 */
public abstract class AbstractProgress implements ProgressHandle, ProgressMonitor {

	final ProgressMonitor delegate;

	private final CancelState gate = new CancelState(true);

	protected AbstractProgress(final ProgressMonitor delegate) {
		if (delegate == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		this.delegate = delegate;
	}

	protected abstract boolean shouldSkip();

	@Override
	public void setProgress(final long value, final long maxValue) {
		// Each call posts its own ProgressUpdate, and shouldSkip is asked only when that update
		// runs.
		com.syntevo.common.gui.GuiThread.invokeLater(new ProgressUpdate(this, value, maxValue));
	}

	@Override
	public void setMessage(final String message) {
		delegate.setMessage(message);
	}

	@Override
	public void finish() {
		setActive(false);

		gate.reset();

		setMessage(null);
	}

	@Override
	public boolean isCancelled() {
		return gate.isCancelled();
	}

	@Override
	public void setActive(final boolean active) {
		gate.setActive(active);
	}
}
