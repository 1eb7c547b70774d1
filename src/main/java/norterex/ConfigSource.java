package norterex;

/**
 * Looks up the configs by name; null when there is none.
 */
public interface ConfigSource {
	RepositoryConfig getRepositoryConfig(String name);

	UserConfig getUserConfig(String name);

	ProxyConfig getProxyConfig(String name);
}
