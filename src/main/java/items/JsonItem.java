/*
 * Wraps one JSON object, held unchanged in a final field.
 */
package items;

import org.json.JSONObject;

public class JsonItem {
    public final JSONObject json;

    public JsonItem(JSONObject json) {
        this.json = json;
    }
}
