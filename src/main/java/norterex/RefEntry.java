package norterex;

import java.util.Date;

/**
 * A ref with the date of what it points to.
 */
public final class RefEntry implements ItemSource {
	private final Ref ref;
	private final Date date;

	public RefEntry(Ref ref, Date date) {
		this.ref = ref;
		this.date = date;
	}

	public Ref getRef() {
		return ref;
	}

	@Override
	public Date getDate() {
		return date;
	}
}
