/*
 * Calls the given file monitor's watch method on a separate thread once that thread is started.
 */
package norterex;

import com.syntevo.sc.filemonitor.FileMonitor;

class MonitorThread extends Thread {
	final FileMonitor monitor;
	final GuiApplication owner;

	MonitorThread(GuiApplication owner, FileMonitor monitor) {
		this.owner = owner;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		this.monitor.watch();
	}
}
