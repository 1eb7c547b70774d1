/*
 * Holds repository, user and proxy configs in three name-keyed maps, all guarded by this object's
 * monitor, and persists them as numbered state entries. writeState numbers each kind from 0 in
 * insertion order, and readState walks the indexes upward until one is missing, so the numbering
 * must stay contiguous. reload clears the maps and then has the settings storage read this store's
 * key.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The repository, user and proxy configs of the settings folder, kept as "kind.N=name" and
 * "kind.N.key=value" lines.
 */
final class DefaultConfigStore implements ConfigStore {
	private final SettingsStorage storage;
	private final String key;
	private final Map<String, RepositoryConfig> repositories = new LinkedHashMap<>();
	private final Map<String, UserConfig> users = new LinkedHashMap<>();
	private final Map<String, ProxyConfig> proxies = new LinkedHashMap<>();

	DefaultConfigStore(final SettingsStorage storage, final String key) {
		this.storage = storage;
		this.key = key;
	}

	@Override
	public synchronized RepositoryConfig getRepositoryConfig(final String name) {
		return repositories.get(name);
	}

	@Override
	public synchronized void setRepositoryConfig(final RepositoryConfig config) {
		// A config whose name is already present replaces the old one and keeps its earlier
		// position in the order written out.
		repositories.put(config.getName(), config);
	}

	@Override
	public synchronized void removeRepositoryConfig(final String name) {
		repositories.remove(name);
	}

	@Override
	public synchronized UserConfig getUserConfig(final String name) {
		return users.get(name);
	}

	@Override
	public synchronized void setUserConfig(final UserConfig config) {
		users.put(config.getName(), config);
	}

	@Override
	public synchronized void removeUserConfig(final String name) {
		users.remove(name);
	}

	@Override
	public synchronized ProxyConfig getProxyConfig(final String name) {
		return proxies.get(name);
	}

	@Override
	public synchronized void setProxyConfig(final ProxyConfig config) {
		proxies.put(config.getName(), config);
	}

	@Override
	public synchronized void removeProxyConfig(final String name) {
		proxies.remove(name);
	}

	@Override
	public synchronized List<NamedConfig> getEntries(final EntryFilter filter) {
		final List<NamedConfig> entries = new ArrayList<>();
		entries.addAll(repositories.values());
		entries.addAll(users.values());
		entries.addAll(proxies.values());
		// The result is a new list holding repositories, then users, then proxies, each in
		// insertion order; adding or removing entries in it does not touch the store.
		entries.removeIf(entry -> !filter.accept(entry));
		return entries;
	}

	/**
	 * Drops the configs in memory and reads those of the settings folder again.
	 */
	@Override
	public void reload() {
		// Only the clearing holds the lock; the storage read runs outside it, so another thread
		// may see empty maps in between.
		synchronized (this) {
			repositories.clear();
			users.clear();
			proxies.clear();
		}
		try {
			storage.read(key);
		} catch (final StateReadException e) {
			// A read failure is rethrown unchecked, with the original exception as its cause.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public synchronized void writeState(final StateWriter state) {
		write(state, "repository", repositories);
		write(state, "user", users);
		write(state, "proxy", proxies);
	}

	@Override
	public synchronized void readState(final StateReader state) {
		// Entries are added to the maps without clearing them first; reload is the path that
		// clears.
		read(state, "repository", repositories, RepositoryConfig::new);
		read(state, "user", users, UserConfig::new);
		read(state, "proxy", proxies, ProxyConfig::new);
	}

	private static void write(final StateWriter state, final String kind, final Map<String, ? extends NamedConfig> configs) {
		int index = 0;
		for (final NamedConfig config : configs.values()) {
			// Example: two user configs become "user.0" and "user.1" holding their names, and each
			// config's own keys are written under "user.0." and "user.1.".
			final String prefix = kind + "." + index++;
			state.set(prefix, config.getName());
			config.write(state, prefix + ".");
		}
	}

	private static <T extends NamedConfig> void read(final StateReader state, final String kind, final Map<String, T> configs, final Function<String, T> create) {
		// The loop stops at the first missing index, so if "user.1" is absent, "user.2" and every
		// later entry are not read.
		for (int index = 0; state.get(kind + "." + index) != null; index++) {
			final String prefix = kind + "." + index;
			final T config = create.apply(state.get(prefix));
			config.read(state, prefix + ".");
			// Configs are keyed by the name the created config reports; a later entry with the
			// same name replaces an earlier one.
			configs.put(config.getName(), config);
		}
	}
}
