package norterex;

/**
 * A full ref name, such as refs/remotes/svn/trunk.
 */
public record RefName(String name) {
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
