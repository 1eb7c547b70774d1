/*
 * Wraps a Cancellation with a local flag: after cancel, isCancelled stays true, otherwise the
 * delegate decides; setActive always passes through.
 */
package norterex;

class CancelableProgress implements Cancellation {

	private final Cancellation delegate;
	private boolean cancelled;

	public CancelableProgress(final Cancellation delegate) {
		this.delegate = delegate;
	}

	@Override
	public boolean isCancelled() {
		synchronized (this) {
			if (cancelled) {
				return true;
			}
		}

		return delegate.isCancelled();
	}

	@Override
	public void setActive(final boolean active) {
		delegate.setActive(active);
	}

	public void cancel() {
		synchronized (this) {
			cancelled = true;
		}
	}
}
