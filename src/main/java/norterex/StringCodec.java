package norterex;

/**
 * Encodes text as one line: a backslash, control characters and characters that don't fit one byte
 * (with asciiOnly, all above 127) become backslash, "u" and four hex digits.
 */
public final class StringCodec {
	public static String encode(final String text, final boolean asciiOnly) {
		final StringBuilder buf = new StringBuilder();
		for (final char ch : text.toCharArray()) {
			if (ch == '\\' || ch < ' ' || ch > (asciiOnly ? 126 : 255)) {
				buf.append(String.format("\\u%04x", (int)ch));
			} else {
				buf.append(ch);
			}
		}
		return buf.toString();
	}

	public static String decode(final String line) {
		final StringBuilder buf = new StringBuilder();
		for (int i = 0; i < line.length(); i++) {
			final char ch = line.charAt(i);
			if (ch == '\\') {
				buf.append((char)Integer.parseInt(line.substring(i + 2, i + 6), 16));
				i += 5;
			} else {
				buf.append(ch);
			}
		}
		return buf.toString();
	}
}
