/*
 * Holds a map with an optional marker attached.
 */
package store;

import java.util.Map;

public class MapHolder {
    public final Map map;
    public Marker marker;

    public MapHolder(Map map) {
        this.map = map;
    }
}
