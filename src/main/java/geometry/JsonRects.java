/*
 * Builds a JSON rectangle with integer x, y, width and height keys; JSONException is rethrown
 * unchecked, so callers need not handle it.
 */
package geometry;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRects {
    public static JSONObject of(int x, int y, int width, int height) {
        JSONObject rect = new JSONObject();
        try {
            rect.put("x", x).put("y", y).put("width", width).put("height", height);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return rect;
    }
}
