/*
 * Holds a process's name, fixed at construction.
 */
package norterex;

final class ProcessInfo {
	private final String name;

	ProcessInfo(final String name) {
		this.name = name;
	}

	String getName() {
		return name;
	}
}
