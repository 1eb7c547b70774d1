/*
 * Holds key and listener pairs in registration order; fireChanged calls every listener registered
 * under that key, and a listener added twice is called twice.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Tells listeners when the settings under their key change.
 */
public final class SettingsRegistry {
	private final List<Object[]> listeners = new ArrayList<>();

	public synchronized void addListener(final String key, final SettingsChangeListener listener) {
		listeners.add(new Object[] {key, listener});
	}

	public void fireChanged(final String key) {
		final List<Object[]> copy;
		synchronized (this) {
			// The copy lets listeners run outside the lock, so a listener may add listeners while
			// being notified.
			copy = new ArrayList<>(listeners);
		}
		final Set<String> keys = Collections.singleton(key);
		for (final Object[] entry : copy) {
			if (key.equals(entry[0])) {
				((SettingsChangeListener)entry[1]).onSettingsChanged(keys);
			}
		}
	}
}
