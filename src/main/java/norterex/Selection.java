package norterex;

import java.util.List;
import java.util.Objects;

/**
 * The nodes and items selected in a graph view.
 */
public record Selection(List<GraphNode> nodes, List<GraphItem> items) {
	public static boolean isSame(Selection selection1, Selection selection2) {
		return Objects.equals(selection1, selection2);
	}
}
