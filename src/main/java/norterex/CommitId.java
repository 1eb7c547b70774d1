package norterex;

/**
 * The id of a git object, commonly a commit, as git prints it.
 */
public record CommitId(String name) {
	@Override
	public String toString() {
		return name;
	}
}
