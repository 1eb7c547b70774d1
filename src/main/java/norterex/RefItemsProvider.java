/*
 * Supplies the refs of one RefData to AbstractRefItems: createItems lists the Ref of every item in
 * source order, and findSelected returns the Ref of the first item marked selected, or null when
 * none is.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RefItemsProvider extends AbstractRefItems {
	final RefData source;
	final RefGraphModel owner;

	RefItemsProvider(RefGraphModel owner, RefData source) {
		this.owner = owner;
		this.source = source;
	}

	@NotNull
	@Override
	protected Collection createItems() {
		List items = new ArrayList();

		for (RefItem item : this.source.getRefs()) {
			items.add(item.getRef());
		}

		return items;
	}

	@Nullable
	@Override
	protected Ref findSelected() {
		for (RefItem item : this.source.getRefs()) {
			if (item.isSelected())
				return item.getRef();
		}

		return null;
	}
}
