package norterex;

import java.util.List;

/**
 * Follows one process: run when it started, notifyActivity on each output line, dispose at its end.
 */
public interface ProcessListener {
	void run(List command, ProcessStopper stopper);

	void notifyActivity();

	void dispose();
}
