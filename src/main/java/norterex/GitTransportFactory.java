/*
 * Creates key-file authentication settings from the held settings storage whenever a new
 * persistable instance is requested.
 */
package norterex;

final class GitTransportFactory
implements PersistableFactory {
    final SettingsStorage session;

    GitTransportFactory(SettingsStorage session) {
        this.session = session;
    }

    public Persistable create() {
        return KeyFileAuth.of(this.session);
    }
}
