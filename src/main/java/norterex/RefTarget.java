package norterex;

/**
 * The object a ref points at: a commit, or a tag object for an annotated tag.
 */
public record RefTarget(String id) {
	@Override
	public String toString() {
		return id;
	}
}
