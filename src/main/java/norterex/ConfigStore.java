/*
 * Declares one persistent store for named repository, user and proxy configurations, each with
 * get, set and remove by name. It also lists entries matching a filter and can reload its
 * contents.
 */
package norterex;

import java.util.List;

public interface ConfigStore
extends Persistable,
ConfigSource,
ConfigAccess {
    public RepositoryConfig getRepositoryConfig(String name);

    public void setRepositoryConfig(RepositoryConfig config);

    public void removeRepositoryConfig(String name);

    public UserConfig getUserConfig(String name);

    public void setUserConfig(UserConfig config);

    public void removeUserConfig(String name);

    public ProxyConfig getProxyConfig(String name);

    public void setProxyConfig(ProxyConfig config);

    public void removeProxyConfig(String name);

    public List getEntries(EntryFilter filter);

    public void reload();
}
