package norterex;

/**
 * A text to show and the count of entries it holds.
 */
public final class RepositorySnapshot {
	private final String text;
	private final int count;

	public RepositorySnapshot(final String text, final int count) {
		this.text = text;
		this.count = count;
	}

	public String getText() {
		return text;
	}

	public int getCount() {
		return count;
	}
}
