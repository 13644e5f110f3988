/*
 * Wraps a Config; instances come only from fromConfig, because the constructor is private.
 */
package app.config;

public class Registry {
    public final Config config;

    private Registry(Config config) {
        this.config = config;
    }

    public static Registry fromConfig(Config config) {
        return new Registry(config);
    }
}
