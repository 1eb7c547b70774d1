/*
 * Named configuration for a proxy that adds nothing but its type to NamedConfig.
 */
package norterex;

public final class ProxyConfig extends NamedConfig {
	public ProxyConfig(final String name) {
		super(name);
	}
}
