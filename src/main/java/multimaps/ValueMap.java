package multimaps;

import java.util.LinkedHashMap;

/** A multimap under construction: each key holds a builder of its values, keys in insertion order. */
public class ValueMap extends LinkedHashMap<String, ValuesBuilder> {
    public static ValueMap create() {
        // Keys keep their insertion order, as LinkedHashMap does by default.
        return new ValueMap();
    }
}
