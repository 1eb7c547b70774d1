package norterex;

/**
 * An item below a node of a graph view.
 */
public interface GraphItem {
	long getTimestamp();

	ItemSource getSource();

	String getName();

	/** Items that tell their selection keep it; the rest ignore it. */
	default void setSelected(boolean selected) {
	}
}
