/*
 * A NamedConfig subtype constructed from a name alone.
 */
package norterex;

public final class UserConfig extends NamedConfig {
	public UserConfig(final String name) {
		super(name);
	}
}
