/*
 * Base for graph items backed by an item source; the timestamp is the source's date in epoch
 * milliseconds, or 0 when the source has no date.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public abstract class TimestampedEntry implements GraphItem {
	private final ItemSource source;

	protected TimestampedEntry(@NotNull ItemSource itemProvider) {
		this.source = itemProvider;
	}

	@Override
	public final long getTimestamp() {
		Date date = this.source.getDate();

		if (date == null) {
			return 0L;
		}
		return date.getTime();
	}

	@Override
	@NotNull
	public final ItemSource getSource() {
		return this.source;
	}
}
