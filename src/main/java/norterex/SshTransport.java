package norterex;

import java.util.List;
import java.util.Map;

/**
 * The SSH client and the injector of one git command. Run the command with an environment that
 * addEnvironment filled, then dispose, which deletes the launcher scripts.
 */
public final class SshTransport implements SshClient {
	private final SshClient client;
	private final SshInjector injector;

	public SshTransport(final SshClient client, final SshInjector injector, final ProxySettings proxy, final OutputCollector output, final TransportOptions options) {
		this.client = client;
		this.injector = injector;
	}

	@Override
	public void init() {
		client.init();
	}

	/**
	 * A client that uses the injector's script gets it as GIT_SSH, in place of the command it names.
	 */
	@Override
	public void addEnvironment(final Map environment) {
		client.addEnvironment(environment);
		if (client.usesScript()) {
			injector.start(environment);
		}
	}

	@Override
	public void removeEnvironment(final Map environment) {
		client.removeEnvironment(environment);
	}

	@Override
	public CommandResult checkResult(final CommandResult result) {
		return client.checkResult(result);
	}

	@Override
	public boolean usesScript() {
		return client.usesScript();
	}

	@Override
	public void dispose(final DisposeContext output) {
		try {
			client.dispose(output);
		} finally {
			injector.stop(output);
		}
	}

	@Override
	public void validate(final List proxySocks5, final ValidationResult result) {
		client.validate(proxySocks5, result);
	}
}
