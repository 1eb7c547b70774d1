/*
 * Forwards every settings change to its RepositoryContext whatever keys changed, so all attached
 * text listeners are reconfigured and refreshed.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class SettingsListener implements SettingsChangeListener {
	final RepositoryContext owner;

	SettingsListener(RepositoryContext owner) {
		this.owner = owner;
	}

	@Override
	public void onSettingsChanged(@NotNull Set keys) {
		this.owner.notifyListeners();
	}
}
