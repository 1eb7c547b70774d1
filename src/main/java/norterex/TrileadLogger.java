/*
 * Forwards SSH library debug output to the logger named "norterex.ssh.trilead", fetched on first
 * use under a lock.
 */
package norterex;

import com.trilead.ssh2.DebugLogger;

class TrileadLogger implements DebugLogger {
	private AppLogger logger;
	final GuiApplication owner;

	TrileadLogger(GuiApplication owner) {
		this.owner = owner;
	}

	@Override
	public void log(int level, String className, String message) {
		AppLogger logger;
		synchronized (this) {
			if (this.logger == null) {
				this.logger = Logs.getLogger("norterex.ssh.trilead");
			}

			logger = this.logger;
		}

		// Levels 10 and below log as errors, higher ones as debug; e.g. level 5 gives an error
		// line prefixed with the class name.
		if (level <= 10)
			logger.error(className + ": " + message);
		else
			logger.debug(className + ": " + message);
	}
}
