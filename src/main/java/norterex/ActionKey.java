/*
 * Keys under which ActionManager registers the git pull and merge actions.
 */
package norterex;

public enum ActionKey {
	PULL, MERGE, MERGE_UPSTREAM
}
