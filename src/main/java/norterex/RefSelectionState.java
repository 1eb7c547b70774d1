package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * What the ref tree's selection holds, for the actions and the status line.
 */
public final class RefSelectionState {
	public static final RefSelectionState EMPTY = new RefSelectionState(null, List.of(), null, List.of(), List.of(),
			List.of(), List.of(), List.of(), false);

	private final RefItems refs;
	private final List<String> selected = new ArrayList<>();
	private final boolean hasHead;

	/** The lists hold the selected items of each kind; refEntries all branches of the data. */
	public RefSelectionState(Selection selection, List<RefItem> branches, RefItems refs, List<RefEntry> refEntries,
			List<RefItem> tags, List<RemoteInfo> remotes, List<StashItem> stashes, List<RefItem> otherRefs,
			boolean hasHead) {
		this.refs = refs;
		this.hasHead = hasHead;
		if (hasHead) {
			selected.add("HEAD");
		}
		for (final List<? extends GraphItem> items : List.of(branches, tags, otherRefs, stashes)) {
			items.forEach(item -> selected.add(item.getName()));
		}
		remotes.forEach(remote -> selected.add(remote.getName()));
	}

	/** True while no refs are loaded. */
	public boolean isLoading() {
		return refs == null;
	}

	/** True when neither HEAD nor a ref, stash or remote is selected. */
	public boolean isEmpty() {
		return selected.isEmpty();
	}

	public Ref getSelectedRef() {
		return refs == null ? null : refs.getSelected();
	}

	public boolean hasHead() {
		return hasHead;
	}

	@Override
	public String toString() {
		return isEmpty() ? "" : "Selected: " + String.join(", ", selected);
	}
}
