package norterex;

/**
 * The passphrase of a key file, kept as plain text.
 */
public final class Passphrase {
	public static final Passphrase EMPTY = new Passphrase("");

	private final String text;

	public Passphrase(final String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
