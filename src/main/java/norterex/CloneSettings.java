package norterex;

/**
 * The settings of a clone; {@link CloneOptions#resetConfig()} takes a copy.
 */
public final class CloneSettings {
	public CloneSettings copy() {
		return new CloneSettings();
	}
}
