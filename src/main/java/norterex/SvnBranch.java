package norterex;

/**
 * An SVN path and the ref that holds its history, written "path:ref".
 */
public record SvnBranch(String path, RefName refName) {
	public static SvnBranch parse(final String value) {
		final int colon = value.lastIndexOf(':');
		return new SvnBranch(value.substring(0, colon).trim(), new RefName(value.substring(colon + 1).trim()));
	}

	public String getPath() {
		return path;
	}

	public RefName getRefName() {
		return refName;
	}
}
