package norterex;

/**
 * The models of the main window that a reload updates.
 */
public final class MainModel {
	private final RefGraphModel refModel;

	public MainModel(RefGraphModel refModel) {
		this.refModel = refModel;
	}

	public RefGraphModel getRefModel() {
		return refModel;
	}
}
