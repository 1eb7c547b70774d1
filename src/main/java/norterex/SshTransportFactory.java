/*
 * Produces SSH preferences loaded from the held settings storage whenever a new persistable
 * instance is requested.
 */
package norterex;

import com.syntevo.dvcs.transport.ssh.SshPreferences;

final class SshTransportFactory
implements PersistableFactory {
    final SettingsStorage session;

    SshTransportFactory(SettingsStorage session) {
        this.session = session;
    }

    public Persistable create() {
        return SshPreferences.load(this.session);
    }
}
