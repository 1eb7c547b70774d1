package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * A git repository, read and written through the git command line.
 */
public class GitRepository {
	private final File rootDir;
	private final RepositoryLayout layout;
	private CloneStateStorage cloneState;
	private RepositoryConfig config;
	private RevisionMap revisionMap;
	private Map<RefName, RefTarget> refs;

	public GitRepository(final File rootDir) {
		this.rootDir = rootDir;
		this.layout = new RepositoryLayout(rootDir);
	}

	public File getRootDir() {
		return rootDir;
	}

	/**
	 * Runs git in the working tree and returns its output lines; a failing git throws with its error
	 * lines.
	 */
	public List<String> git(final String... args) throws ProcessException {
		return exec(null, args);
	}

	/**
	 * Runs git like {@link #git}, with input on its stdin when it is not null.
	 */
	@SneakyThrows(ProcessException.class)
	List<String> exec(final String input, final String... args) {
		final List<String> command = new ArrayList<>();
		command.add("git");
		command.addAll(Arrays.asList(args));
		final List<String> out = new ArrayList<>();
		final StringBuilder err = new StringBuilder();
		final int exit = ProcessLauncher.execute(command, rootDir, "git " + args[0], null, out::add,
				line -> err.append(line).append('\n'), ProcessOptions.DEFAULT, null, input, null);
		if (exit != 0) {
			throw new ProcessException(String.join(" ", command) + " failed (" + exit + "): " + err.toString().trim(), null);
		}
		return out;
	}

	public RepositoryLayout getLayout() {
		return layout;
	}

	public GitRepository open(final File dir) {
		return new GitRepository(dir);
	}

	public CloneStateStorage getCloneState() {
		if (cloneState == null) {
			cloneState = new CloneStateStorage(layout.getCloneStateFile());
		}
		return cloneState;
	}

	public RepositoryConfig getConfig() {
		if (config == null) {
			config = new RepositoryConfig(rootDir.getName());
			config.reload(this, getGitConfig(), getCloneState());
		}
		return config;
	}

	/**
	 * The lines of git config --list.
	 */
	public List<String> getGitConfig() {
		return exec(null, "config", "--list");
	}

	public SvnRemote openRemote(final SvnRemoteConfig remote) {
		return new SvnRemote(this, remote);
	}

	public RevisionMap getRevisionMap() {
		if (revisionMap == null) {
			revisionMap = new RevisionMap(layout.getRevisionMapDir());
		}
		return revisionMap;
	}

	private Map<RefName, RefTarget> refs() {
		if (refs == null) {
			refs = new LinkedHashMap<>();
			for (final String line : exec(null, "for-each-ref", "--format=%(objectname) %(refname)")) {
				final int space = line.indexOf(' ');
				refs.put(new RefName(line.substring(space + 1)), new RefTarget(line.substring(0, space)));
			}
		}
		return refs;
	}

	public Collection<RefName> getRefs() {
		return new ArrayList<>(refs().keySet());
	}

	/**
	 * The local and remote-tracking branches.
	 */
	public Collection<RefName> getBranchRefs() {
		final List<RefName> branches = new ArrayList<>();
		for (final RefName ref : refs().keySet()) {
			if (ref.getName().startsWith("refs/heads/") || ref.getName().startsWith("refs/remotes/")) {
				branches.add(ref);
			}
		}
		return branches;
	}

	public RefTarget getRef(final RefName ref) {
		return refs().get(ref);
	}

	/**
	 * The commit a ref leads to, or null when it leads to none.
	 */
	public CommitId resolveRef(final RefName ref) {
		for (final String line : exec(null, "for-each-ref", "--format=%(objectname) %(objecttype) %(*objecttype) %(*objectname)", ref.getName())) {
			final String[] parts = line.split(" ");
			return "commit".equals(parts[1]) ? new CommitId(parts[0]) : parts.length > 3 && "commit".equals(parts[2]) ? new CommitId(parts[3]) : null;
		}
		return null;
	}

	public void reloadRefs() {
		refs = null;
	}

	public String getTreeId(final CommitId commit) {
		return exec(null, "rev-parse", commit + "^{tree}").get(0);
	}

	public byte[] readObject(final String id) {
		return String.join("\n", exec(null, "cat-file", "-p", id)).getBytes();
	}

	public void flush() {
		if (revisionMap != null) {
			revisionMap.flush();
		}
		if (cloneState != null) {
			cloneState.flush();
		}
	}

	public void close() {
		revisionMap = null;
		refs = null;
		config = null;
		if (cloneState != null) {
			cloneState.close();
		}
	}
}
