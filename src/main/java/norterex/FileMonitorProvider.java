package norterex;

import java.util.List;

import com.syntevo.common.gui.MessageCollector;

/**
 * A source of file changes that registers itself with a {@link ProviderRegistry}.
 */
public abstract class FileMonitorProvider {
	private final boolean enabled;

	protected FileMonitorProvider(String id, String name, String description, ProviderKind kind,
			ProviderConfig config, boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** The files changed since the last call; messages for the user go to messages. */
	public abstract List collectChanges(MessageCollector messages);

	public abstract void register(ProviderRegistry registry);
}
