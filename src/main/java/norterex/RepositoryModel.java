package norterex;

/**
 * The text components' model: the snapshot they show now.
 */
public final class RepositoryModel implements RepositoryModelView {
	private volatile RepositorySnapshot snapshot = new RepositorySnapshot("", 0);

	@Override
	public RepositorySnapshot getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(final RepositorySnapshot snapshot) {
		this.snapshot = snapshot;
	}

	@Override
	public int getCount() {
		return snapshot.getCount();
	}
}
