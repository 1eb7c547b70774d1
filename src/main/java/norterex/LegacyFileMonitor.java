/*
 * Acts as a file monitor provider that never reports changes: each collection call only adds a
 * message saying that Java 1.6 lacks file system change notifications and that Java 1.7 or newer
 * is needed for automatic refresh, then returns an empty list.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.syntevo.common.gui.MessageCollector;

class LegacyFileMonitor extends FileMonitorProvider {
	final GuiApplication owner;

	LegacyFileMonitor(GuiApplication owner, String id, String name, String description, ProviderKind kind,
			ProviderConfig config, boolean enabled) {
		super(id, name, description, kind, config, enabled);
		this.owner = owner;
	}

	@NotNull
	@Override
	public List collectChanges(@NotNull MessageCollector messages) {
		messages.addMessage("Currently you are using Java\u00a01.6 which lacks support for file system change "
				+ "notifications.\n"
				+ "To get automatic refresh when files have been changed outside of NorteRex/Hg, "
				+ "you should use Java\u00a01.7 (or " + "newer).");

		return Collections.emptyList();
	}

	@Override
	public void register(@NotNull ProviderRegistry registry) {
		registry.add(this, true);
	}
}
