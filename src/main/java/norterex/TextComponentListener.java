package norterex;

/**
 * A text component attached to a {@link TextComponentContext}.
 */
public interface TextComponentListener {
	void configure(TextComponentSettings.Configuration configuration);

	void refresh();
}
