package norterex;

/**
 * Revisions from one boundary to another, at most limit of them; a limit of 0 or below means no
 * limit.
 */
public final class RevisionRange {
	private final long from;
	private final RangeBoundary fromBoundary;
	private final long to;
	private final RangeBoundary toBoundary;
	private final long limit;

	public RevisionRange(final long from, final RangeBoundary fromBoundary, final long to, final RangeBoundary toBoundary, final long limit) {
		this.from = from;
		this.fromBoundary = fromBoundary;
		this.to = to;
		this.toBoundary = toBoundary;
		this.limit = limit;
	}

	public long getLimit() {
		return limit;
	}

	/**
	 * The first revision inside the range.
	 */
	public long getStart() {
		return fromBoundary == RangeBoundary.INCLUDING ? from : from + 1;
	}

	/**
	 * The last revision inside the range.
	 */
	public long getEnd() {
		return toBoundary == RangeBoundary.INCLUDING ? to : to - 1;
	}

	public boolean contains(final long revision) {
		return revision >= getStart() && revision <= getEnd();
	}
}
