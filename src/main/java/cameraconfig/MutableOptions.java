/*
 * Stores options under string keys in insertion order; reading an absent key throws, while
 * inserting replaces an earlier value.
 */
package cameraconfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class MutableOptions implements MutableSettings {
    public final Map<String, Object> values = new LinkedHashMap<>();

    public Object retrieveOption(String key) {
        // Using containsKey lets a key stored with null read back as null.
        if (!values.containsKey(key)) {
            throw new IllegalArgumentException("Option does not exist: " + key);
        }
        return values.get(key);
    }

    public void insertOption(String key, Object value) {
        values.put(key, value);
    }
}
