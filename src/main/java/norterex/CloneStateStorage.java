/*
 * On first access, reads the clone state file into a Properties cache, serves typed getters and
 * setters from that cache, and writes it back only on flush. Setters change only the cache. close
 * drops the cache without writing, so changes not yet flushed are lost and the next access reads
 * the file again.
 */
package norterex;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

import lombok.SneakyThrows;

/**
 * The clone state file: a properties file with the state, the remote, the branch per remote
 * ("path:ref"), the fetch revision, the detached head and the last revision per remote.
 */
public final class CloneStateStorage {
	private final File file;
	private Properties values;

	public CloneStateStorage(final File file) {
		this.file = file;
	}

	@SneakyThrows(IOException.class)
	private Properties values() {
		if (values == null) {
			values = new Properties();
			// A missing file gives empty values, so every getter sees absent keys.
			if (file.isFile()) {
				try (Reader reader = new FileReader(file)) {
					values.load(reader);
				}
			}
		}
		return values;
	}

	public String getValue(final String key) {
		return values().getProperty(key);
	}

	public void setValue(final String key, final String value) {
		values().setProperty(key, value);
	}

	public CloneState getState() {
		final CloneState state = CloneState.fromValue(getValue("state"));
		// When fromValue returns null, the state reads as NOT_STARTED.
		return state != null ? state : CloneState.NOT_STARTED;
	}

	public void setState(final CloneState state) {
		setValue("state", state.toString());
	}

	public RemoteName getRemoteName() {
		final String name = getValue("remote");
		return name != null ? new RemoteName(name) : null;
	}

	public SvnBranch getBranch(final RemoteName remote) {
		final String branch = getValue("branch." + remote);
		return branch != null ? SvnBranch.parse(branch) : null;
	}

	public long getFetchRevision() {
		// There is no default here: an absent key makes parseLong throw NumberFormatException.
		return Long.parseLong(getValue("fetch-revision"));
	}

	public CommitId getHeadCommit() {
		final String head = getValue("head");
		return head != null ? new CommitId(head) : null;
	}

	public long getLastRevision(final RemoteName remote) {
		// Unlike the fetch revision, an absent key reads as 0 here.
		return Long.parseLong(values().getProperty("last-revision." + remote, "0"));
	}

	public void setLastRevision(final RemoteName remote, final long revision) {
		setValue("last-revision." + remote, Long.toString(revision));
	}

	@SneakyThrows(IOException.class)
	public void flush() {
		// Nothing is written if the values were never read or set, or after close; otherwise the
		// parent folder is created and the whole file is rewritten.
		if (values != null) {
			FileUtil.mkdirs(file.getParentFile());
			try (Writer writer = new FileWriter(file)) {
				values.store(writer, null);
			}
		}
	}

	/**
	 * Drops the values read; a later call reads the file again.
	 */
	public void close() {
		values = null;
	}
}
