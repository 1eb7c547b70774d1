/*
 * Name of a git remote as listed by git remote.
 */
package norterex;

public final class RemoteInfo {
	private final String name;

	public RemoteInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
