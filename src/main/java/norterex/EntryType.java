/*
 * Maps git tree-entry mode strings to entry kinds; any mode not listed, such as 100644, counts as
 * FILE.
 */
package norterex;

public enum EntryType {
	TREE, FILE, EXECUTABLE, SYMLINK, GITLINK;

	static EntryType of(final String mode) {
		switch (mode) {
		case "040000": return TREE;
		case "100755": return EXECUTABLE;
		case "120000": return SYMLINK;
		case "160000": return GITLINK;
		default: return FILE;
		}
	}
}
