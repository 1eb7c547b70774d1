/*
 * Holds the default transport provider, which ignores the directory, command line and protocol and
 * returns a client whose methods do nothing.
 */
package norterex;

import java.util.List;
import java.util.Map;

public final class TransportProviders {
	/**
	 * Leaves git's environment as it is.
	 */
	public static final TransportProvider DEFAULT = (cmdDir, cmdLine, protocol) -> new SshClient() {
		public void init() {
		}

		public void addEnvironment(final Map environment) {
		}

		public void removeEnvironment(final Map environment) {
		}

		// Results pass through unchanged.
		public CommandResult checkResult(final CommandResult result) {
			return result;
		}

		// Reports that no script is used.
		public boolean usesScript() {
			return false;
		}

		public void dispose(final DisposeContext output) {
		}

		public void validate(final List proxySocks5, final ValidationResult result) {
		}
	};
}
