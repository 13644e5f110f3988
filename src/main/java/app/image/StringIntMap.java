/*
 * A HashMap from String to Integer created with a caller-chosen initial capacity.
 */
package app.image;

import java.util.HashMap;

public class StringIntMap extends HashMap<String, Integer> {
    public StringIntMap(int initialCapacity) {
        super(initialCapacity);
    }
}
