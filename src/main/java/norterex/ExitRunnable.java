/*
 * Stops the GUI threads, then ends the JVM with exit status -1.
 */
package norterex;

import com.syntevo.common.gui.GuiThreads;

class ExitRunnable implements Runnable {
	final ShutdownWatchdog host;

	ExitRunnable(ShutdownWatchdog host) {
		this.host = host;
	}

	@Override
	public void run() {
		GuiThreads.shutdown();
		System.exit(-1);
	}
}
