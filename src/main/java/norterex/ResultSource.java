package norterex;

/**
 * Gives the current result, such as the ref tree's {@link RefSelectionState}.
 */
public interface ResultSource {
	Object getResult();
}
