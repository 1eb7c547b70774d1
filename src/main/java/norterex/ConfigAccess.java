package norterex;

/**
 * Sets and removes the configs by name.
 */
public interface ConfigAccess {
	void setRepositoryConfig(RepositoryConfig config);

	void removeRepositoryConfig(String name);

	void setUserConfig(UserConfig config);

	void removeUserConfig(String name);

	void setProxyConfig(ProxyConfig config);

	void removeProxyConfig(String name);
}
