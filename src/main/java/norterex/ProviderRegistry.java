package norterex;

import java.util.ArrayList;
import java.util.List;

import com.syntevo.common.gui.MessageCollector;

/**
 * The registered file monitor providers.
 */
public final class ProviderRegistry {
	private final List<FileMonitorProvider> active = new ArrayList<>();

	public void add(FileMonitorProvider provider, boolean activate) {
		if (activate && provider.isEnabled()) {
			active.add(provider);
		}
	}

	/** The changes of all active providers; their hints go to messages. */
	public List collectChanges(MessageCollector messages) {
		final List changes = new ArrayList();
		for (final FileMonitorProvider provider : active) {
			changes.addAll(provider.collectChanges(messages));
		}
		return changes;
	}
}
