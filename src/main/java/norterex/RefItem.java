/*
 * Ref row of the tree, holding tracking info and a selection flag. Equality and hashing follow the
 * ref name only, so items from separate loads match.
 */
package norterex;

/**
 * A ref in the tree; equal to the item of the same ref from another load.
 */
public final class RefItem extends TimestampedEntry {
	private final TrackingInfo tracking;
	/**
	 * Volatile, so a value written on one thread is seen on others.
	 */
	private volatile boolean selected;

	public RefItem(RefEntry entry, TrackingInfo tracking) {
		super(entry);
		this.tracking = tracking;
	}

	public RefEntry getEntry() {
		// The cast holds because the constructor only takes a RefEntry.
		return (RefEntry)getSource();
	}

	public Ref getRef() {
		return getEntry().getRef();
	}

	public TrackingInfo getTracking() {
		return tracking;
	}

	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String getName() {
		// "refs/heads/main" becomes "main" and "refs/remotes/origin/main" becomes "origin/main";
		// other names such as "HEAD" stay whole.
		return getRef().getName().replaceFirst("^refs/(heads|tags|remotes)/", "");
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof RefItem && ((RefItem)obj).getRef().equals(getRef());
	}

	@Override
	public int hashCode() {
		return getRef().hashCode();
	}
}
