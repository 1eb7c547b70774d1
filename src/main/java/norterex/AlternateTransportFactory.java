/*
 * Builds a repository config from the held settings storage each time a new persistable instance
 * is requested.
 */
package norterex;

final class AlternateTransportFactory
implements PersistableFactory {
    final SettingsStorage session;

    AlternateTransportFactory(SettingsStorage session) {
        this.session = session;
    }

    public Persistable create() {
        return RepositoryConfig.load(this.session);
    }
}
