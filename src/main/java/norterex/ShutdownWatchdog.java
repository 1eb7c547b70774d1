package norterex;

/**
 * Gives the shutdown a time limit (shutdown.timeout seconds); past it, ExitRunnable ends the process.
 */
final class ShutdownWatchdog extends Thread {
	private static final int timeout = Config.getInt("shutdown.timeout", 1, 3600, 30);

	ShutdownWatchdog() {
		super("ShutdownWatchdog");
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			Thread.sleep(timeout * 1000L);
		} catch (final InterruptedException e) {
			return;
		}
		Logs.get("norterex").error("shutdown did not finish in " + timeout + " s, exiting");
		new ExitRunnable(this).run();
	}
}
