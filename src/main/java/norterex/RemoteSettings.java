/*
 * Keeps one svn-remote section of git config in memory. The constructor picks the section's direct
 * keys from lines of the form "key=value" and keeps all values of a repeated key in order.
 * setValue replaces a key's values and marks the key as changed; save writes each changed key and
 * clears the marks, so values reach git only through save.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The git config section svn-remote.NAME of a repository: url, and one "path:ref" branch value per
 * SVN branch.
 */
public final class RemoteSettings {
	private final GitRepository repository;
	private final String section;
	/**
	 * Insertion order follows the config lines; each key has a list because git config keys can
	 * have several values.
	 */
	private final Map<String, List<String>> values = new LinkedHashMap<>();
	/**
	 * Keys in the order they were first set; setting a key again adds no duplicate.
	 */
	private final Set<String> changed = new LinkedHashSet<>();

	public RemoteSettings(final GitRepository repository, final RemoteName name, final List<String> gitConfig) {
		this.repository = repository;
		this.section = "svn-remote." + name;
		for (final String line : gitConfig) {
			final int equals = line.indexOf('=');
			// A line without '=' counts as a key with an empty value.
			final String key = equals < 0 ? line : line.substring(0, equals);
			// Only direct keys pass: for section "svn-remote.svn", "svn-remote.svn.url" gives key
			// "url", while "svn-remote.svn.a.b" and "svn-remote.svn2.url" are skipped.
			if (key.startsWith(section + ".") && key.indexOf('.', section.length() + 1) < 0) {
				values.computeIfAbsent(key.substring(section.length() + 1), k -> new ArrayList<>()).add(equals < 0 ? "" : line.substring(equals + 1));
			}
		}
	}

	public String getValue(final String key) {
		final List<String> list = getValues(key);
		// Returns the first value, or null when the key is absent.
		return list.isEmpty() ? null : list.get(0);
	}

	public List<String> getValues(final String key) {
		return values.getOrDefault(key, List.of());
	}

	public void setValue(final String key, final String value) {
		values.put(key, List.of(value));
		changed.add(key);
	}

	/**
	 * Writes the values set since the last save into the repository's git config.
	 */
	public void save() {
		for (final String key : changed) {
			// With --replace-all, every existing value of the key is replaced by the single
			// in-memory value.
			repository.exec(null, "config", "--replace-all", section + "." + key, getValue(key));
		}
		changed.clear();
	}
}
