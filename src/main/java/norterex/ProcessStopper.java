/*
 * Callback that ends a running process, such as the one ProcessLauncher hands to its listener.
 */
package norterex;

public interface ProcessStopper {
	void stop();
}
