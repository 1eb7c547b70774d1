package norterex;

/**
 * Runs progress tasks in the background and notifies a {@link ProgressListener} when work starts and ends.
 */
public final class ProgressRunner implements ProgressTaskRunner, TaskExecutor {

	final ProgressMonitor progress;
	final ProgressHandle handle;
	final ProgressListener listener;
	final ResultHandler resultSink;

	private final TaskQueue executor;

	/**
	 * true, if the listener has been notified about the start and not yet about the end
	 */
	boolean started;

	/**
	 * number of tasks which have been started, but not yet finished
	 */
	int activeCount;

	/**
	 * Cancellation wrapper of the task now running, or null between tasks. cancelProgress reaches
	 * only this task, not tasks still queued.
	 */
	CancelableProgress activeProgress;

	/**
	 * Creates new ProgressRunner with the specified progress, listener and result hook.
	 *
	 * @param progress   progress
	 * @param handle     progress handle
	 * @param listener   task listener
	 * @param resultSink result hook
	 */
	public ProgressRunner(final ProgressMonitor progress, final ProgressHandle handle, final ProgressListener listener, final ResultHandler resultSink) {
		if (progress == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (handle == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (listener == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if (resultSink == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}

		this.progress = progress;
		this.handle = handle;
		this.listener = listener;
		this.resultSink = resultSink;

		// Idle events from the queue are passed to the GUI thread, where IdleCheck decides whether
		// onEnd is due.
		this.executor = new TaskQueue(new ExecutorListener(this));
	}

	/**
	 * Queues the task for background execution.
	 *
	 * @param task the task
	 */
	@Override
	public void execute(final Runnable task) {
		if (task == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		executor.enqueue(task, false, true);
	}

	/**
	 * Queues the progress task for background execution and notifies the listener about the start.
	 *
	 * @param task the task
	 */
	@Override
	public void run(final ProgressTask task) {
		if (task == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		// Counted before the task is queued, so an idle check that runs in between never sees zero
		// while this task is pending. TaskRunnable decrements it in a finally block.
		synchronized (this) {
			activeCount++;
		}

		// onStart is delivered on the GUI thread. StartNotifier skips it while the listener is
		// already started, so overlapping tasks produce a single onStart.
		com.syntevo.common.gui.GuiThread.invokeLater(new StartNotifier(this));

		execute(new TaskRunnable(this, task));
	}

	/**
	 * Returns true, if the task queue of this {@link ProgressRunner} is busy.
	 *
	 * @return true, if busy
	 */
	public boolean isBusy() {
		return executor.isBusy();
	}

	@Override
	public void cancelProgress() {
		synchronized (this) {
			if (activeProgress != null) {
				activeProgress.cancel();
			}
		}
	}

	@Override
	public void waitForIdle() {
		executor.waitForIdle();
	}

	/**
	 * Adds a check that progress never moves backwards. It is on by default in non-release builds
	 * and set by commit.debugProgress.
	 */
	static ProgressMonitor wrapIfDebug(final ProgressMonitor progress) {
		if (Config.getBoolean("commit.debugProgress", !BuildInfo.isRelease())) {
			return new MonotonicProgress(progress);
		}
		return progress;
	}
}
