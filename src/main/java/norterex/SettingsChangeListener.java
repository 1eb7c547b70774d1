/*
 * Called with the set of settings keys that changed.
 */
package norterex;

import java.util.Set;

public interface SettingsChangeListener {
	void onSettingsChanged(Set keys);
}
