package json;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A JSON object node: an unmodifiable copy of its members, in insertion order. */
public class JsonMap implements JsonNode {
    public final Map<String, JsonNode> members;

    public JsonMap(Map<String, JsonNode> members) {
        // Copied first, so later changes to the caller's map do not show through.
        this.members = Collections.unmodifiableMap(new LinkedHashMap<>(members));
    }
}
