/*
 * Bundles the clone settings with the repository factory used for cloning. The constructor rejects
 * a null argument, and each getter checks again before returning its field. defaults() pairs fresh
 * settings with RepositoryFactory.DEFAULT. resetConfig() leaves this instance unchanged and
 * returns a new one holding the result of config.copy() together with the same factory.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class CloneOptions
{
    private final CloneSettings config;
    private final RepositoryFactory factory;
    public static CloneOptions defaults(){
        return new CloneOptions(new CloneSettings(), RepositoryFactory.DEFAULT);
    }

    public CloneOptions(CloneSettings config, RepositoryFactory factory) {
        if (config == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (factory == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.config = config;
        this.factory = factory;
    }

    @NotNull
    public CloneSettings getConfig() {
        final CloneSettings out = config;
        if (out != null) {
            return out;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    @NotNull
    public RepositoryFactory getFactory() {
        final RepositoryFactory out = factory;
        if (out != null) {
            return out;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    public CloneOptions resetConfig(){
        return new CloneOptions(config.copy(), factory);
    }
}
