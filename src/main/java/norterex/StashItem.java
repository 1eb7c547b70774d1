package norterex;

import java.util.Date;

public final class StashItem extends TimestampedEntry {
	private final String name;

	/** @param name the stash and its message, such as "stash@{0}: WIP on main" */
	public StashItem(String name, Date date) {
		super(() -> date);
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}
}
