// Stand-in for the JGit helper of this name, which no served JGit holds: only the member the program calls.
package org.eclipse.jgit.util;

public final class CompareUtils {
	/**
	 * True when both ids name the same object.
	 */
	public static boolean a(final Object id, final Object other) {
		return id == null ? other == null : id.equals(other);
	}
}
