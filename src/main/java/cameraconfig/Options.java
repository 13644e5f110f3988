/*
 * Snapshots mutable options by copying their entries in order into a map that rejects writes, so
 * later changes to the source never show.
 */
package cameraconfig;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A read-only snapshot of options. */
public class Options {
    public final Map<String, Object> values;

    private Options(Map<String, Object> values) {
        this.values = values;
    }

    public static Options from(MutableOptions options) {
        return new Options(Collections.unmodifiableMap(new LinkedHashMap<>(options.values)));
    }
}
