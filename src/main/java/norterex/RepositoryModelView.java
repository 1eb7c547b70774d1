package norterex;

/**
 * The read side of the model that the text components show.
 */
public interface RepositoryModelView {
	RepositorySnapshot getSnapshot();

	int getCount();
}
