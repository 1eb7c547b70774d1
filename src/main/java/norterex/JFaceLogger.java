/*
 * Routes JFace status reports to the application logger named "jface", mapping warning, error and
 * info severities to the matching log level with the status message and exception.
 */
package norterex;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.util.ILogger;

class JFaceLogger implements ILogger {
	private final AppLogger logger;
	final GuiApplication owner;

	JFaceLogger(GuiApplication owner) {
		this.owner = owner;

		this.logger = Logs.getLogger("jface");
	}

	@Override
	public void log(IStatus status) {
		// A null status is ignored rather than logged.
		if (status == null) {
			return;
		}

		// OK and CANCEL statuses are dropped.
		int severity = status.getSeverity();
		if (severity == IStatus.WARNING)
			this.logger.warn(status.getMessage(), status.getException());
		else if (severity == IStatus.ERROR)
			this.logger.error(status.getMessage(), status.getException());
		else if (severity == IStatus.INFO)
			this.logger.info(status.getMessage(), status.getException());
	}
}
