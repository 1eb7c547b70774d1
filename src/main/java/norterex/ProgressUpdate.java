/*
 * Carries one value pair to the GUI thread and applies it to the owner's delegate unless the owner
 * skips it at run time.
 */
package norterex;

class ProgressUpdate implements Runnable {

	final long value;
	final long maxValue;
	final AbstractProgress owner;

	ProgressUpdate(final AbstractProgress owner, final long value, final long maxValue) {
		this.owner = owner;
		this.value = value;
		this.maxValue = maxValue;
	}

	@Override
	public void run() {
		if (owner.shouldSkip()) {
			return;
		}

		owner.delegate.setProgress(value, maxValue);
	}
}
