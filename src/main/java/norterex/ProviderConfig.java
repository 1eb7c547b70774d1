package norterex;

/**
 * The configuration a provider is created with; the providers here need none.
 */
public interface ProviderConfig {
}
