/*
 * Value class for a full git ref name and a symbolic flag. It classifies the name by its prefix,
 * and equality and hashing use the name only, so the flag plays no part in them.
 */
package norterex;

/**
 * A git ref by its full name, such as refs/heads/main.
 */
public final class Ref {
	private static final String REMOTES = "refs/remotes/";
	private final String name;
	private final boolean symbolic;

	public Ref(String name, boolean symbolic) {
		this.name = name;
		this.symbolic = symbolic;
	}

	public String getName() {
		return name;
	}

	public boolean isSymbolic() {
		return symbolic;
	}

	public boolean isHead() {
		return name.equals("HEAD");
	}

	public boolean isLocal() {
		return name.startsWith("refs/heads/");
	}

	public boolean isRemote() {
		return name.startsWith(REMOTES);
	}

	public boolean isBranch() {
		return isLocal() || isRemote();
	}

	public boolean isTag() {
		return name.startsWith("refs/tags/");
	}

	/** The remote of refs/remotes/remote/branch, else null. */
	public RemoteId getRemoteId() {
		// For "refs/remotes/origin/main" the search starts at index 13 and finds '/' at 19, so the
		// remote is "origin"; "refs/remotes/origin" has no further slash and gives null.
		final int slash = name.indexOf('/', REMOTES.length());
		return isRemote() && slash > 0 ? new RemoteId(name.substring(REMOTES.length(), slash)) : null;
	}

	@Override
	public boolean equals(Object obj) {
		// Two refs with the same name are equal even if their symbolic flags differ.
		return obj instanceof Ref && ((Ref)obj).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
