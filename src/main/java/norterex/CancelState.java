/*
 * Cancelled and active flags of a progress handle; every accessor synchronizes on the instance.
 */
package norterex;

/**
 * Cancelled and active flags of a progress handle.
 */
final class CancelState {
	private final boolean initiallyActive;
	private boolean cancelled;
	private boolean active;

	CancelState(final boolean active) {
		this.initiallyActive = active;
		this.active = active;
	}

	synchronized boolean isCancelled() {
		return cancelled;
	}

	synchronized void cancel() {
		cancelled = true;
	}

	synchronized boolean isActive() {
		return active;
	}

	synchronized void setActive(final boolean active) {
		this.active = active;
	}

	/**
	 * Active goes back to the constructor's value, not to false, so the handle starts over as it
	 * was created.
	 */
	synchronized void reset() {
		cancelled = false;
		active = initiallyActive;
	}
}
