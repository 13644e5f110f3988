/*
 * Holds string config values in a static map. load replaces every entry and sets loaded, and
 * isEnabled reports whether a key maps to "1", so an absent key reads as off. Both take the same
 * lock.
 */
package config;

import java.util.HashMap;
import java.util.Map;

/** Switches from the cloud config; "1" means on. */
public class CloudConfig {
    public static final Object LOCK = new Object();
    public static boolean loaded;
    private static final Map<String, String> values = new HashMap<>();

    public static void load(Map<String, String> config) {
        synchronized (LOCK) {
            values.clear();
            values.putAll(config);
            loaded = true;
        }
    }

    public static boolean isEnabled(String key) {
        synchronized (LOCK) {
            return "1".equals(values.get(key));
        }
    }
}
