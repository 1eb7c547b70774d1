/*
 * On the GUI thread, calls onStart only if no start is signalled yet, then marks started.
 */
package norterex;

class StartNotifier implements Runnable {

	final ProgressRunner owner;

	StartNotifier(final ProgressRunner owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		synchronized (owner) {
			if (owner.started) {
				return;
			}
		}

		owner.listener.onStart();

		synchronized (owner) {
			owner.started = true;
		}
	}
}
