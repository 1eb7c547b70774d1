/*
 * Background body of one progress task: it installs a fresh CancelableProgress as the runner's
 * active progress, sets progress to 0 of 1, runs the task and passes a non-null result to the
 * sink. A CanceledException yields no result.
 */
package norterex;

class TaskRunnable implements Runnable {

	final ProgressTask task;
	final ProgressRunner owner;

	TaskRunnable(final ProgressRunner owner, final ProgressTask task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void run() {
		try {
			TaskResult result = null;

			synchronized (this) {
				owner.activeProgress = new CancelableProgress(owner.handle);
			}

			owner.progress.setProgress(0, 1);

			try {
				result = task.perform(ProgressRunner.wrapIfDebug(owner.progress), owner.activeProgress);
			} catch (final CanceledException e) {
				/* do nothing */
			} finally {
				synchronized (this) {
					owner.activeProgress = null;
				}

				// finish runs whether the task returned, was cancelled or threw, before any result
				// is delivered.
				owner.handle.finish();
			}

			if (result != null) {
				owner.resultSink.handle(result);
			}

		} finally {
			// Always decrements activeCount, even if the task or sink throws.
			synchronized (owner) {
				owner.activeCount--;
			}
		}
	}
}
