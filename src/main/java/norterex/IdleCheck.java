/*
 * Runs on the GUI thread when the queue goes idle: if no progress task is counted and a start was
 * signalled, calls onEnd, then clears started.
 */
package norterex;

class IdleCheck implements Runnable {

	final ExecutorListener executorListener;

	IdleCheck(final ExecutorListener executorListener) {
		this.executorListener = executorListener;
	}

	@Override
	public void run() {
		synchronized (executorListener.owner) {
			if (executorListener.owner.activeCount > 0) {
				return;
			}

			if (!executorListener.owner.started) {
				return;
			}
		}

		executorListener.owner.listener.onEnd();

		synchronized (executorListener.owner) {
			executorListener.owner.started = false;
		}
	}
}
