/*
 * Creates transport settings from the held settings storage on each request for a new persistable
 * instance.
 */
package norterex;

final class TransportSettingsFactory
implements PersistableFactory {
    final SettingsStorage session;

    TransportSettingsFactory(SettingsStorage session) {
        this.session = session;
    }

    public Persistable create() {
        return TransportSettings.load(this.session);
    }
}
