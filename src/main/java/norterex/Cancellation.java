/*
 * Lets running work poll for cancellation and report whether it is active.
 */
package norterex;

public interface Cancellation {
	boolean isCancelled();

	void setActive(boolean active);
}
