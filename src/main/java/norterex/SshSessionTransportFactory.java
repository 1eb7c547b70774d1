/*
 * Loads SSH preferences from the held settings storage each time a new persistable instance is
 * requested by the persistence code.
 */
package norterex;

import com.syntevo.dvcs.transport.ssh.SshPreferences;

final class SshSessionTransportFactory
implements PersistableFactory {
    final SettingsStorage session;

    SshSessionTransportFactory(SettingsStorage session) {
        this.session = session;
    }

    public Persistable create() {
        return SshPreferences.load(this.session);
    }
}
