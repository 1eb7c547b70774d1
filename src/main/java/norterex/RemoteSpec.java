package norterex;

/**
 * The remote that a branch tracks; toString gives its name.
 */
public final class RemoteSpec {
	private final String name;

	public RemoteSpec(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
