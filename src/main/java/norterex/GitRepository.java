package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A git repository, read and written through the git command line.
 */
public class GitRepository implements Repository {
	private final File rootDir;

	public GitRepository(final File rootDir) {
		this.rootDir = rootDir;
	}

	public File getRootDir() {
		return rootDir;
	}

	/**
	 * Runs git in the working tree and returns its output lines; a failing git throws with its error
	 * lines.
	 */
	public List<String> git(final String... args) throws ProcessException {
		final List<String> command = new ArrayList<>();
		command.add("git");
		command.addAll(Arrays.asList(args));
		final List<String> out = new ArrayList<>();
		final StringBuilder err = new StringBuilder();
		final int exit = ProcessLauncher.execute(command, rootDir, "git " + args[0], null, out::add,
				line -> err.append(line).append('\n'), ProcessOptions.DEFAULT, null, null, null);
		if (exit != 0) {
			throw new ProcessException(String.join(" ", command) + " failed (" + exit + "): " + err.toString().trim(), null);
		}
		return out;
	}
}
