/*
 * Turns a JSON-encoded buffer into a MethodCall by reading the method name and its arguments.
 */
package app.channel;

import java.nio.ByteBuffer;
import org.json.JSONObject;

// A method call is the JSON object {"method": name, "args": arguments}.
public final class JsonMethodCodec {
    public static final JsonMethodCodec INSTANCE = new JsonMethodCodec();

    public static MethodCall decodeMethodCall(ByteBuffer message) {
        Object json = JsonMessageCodec.INSTANCE.decodeMessage(message);
        if (json instanceof JSONObject) {
            // opt returns null for a missing key instead of throwing, so an absent or non-string
            // method falls through to the error below.
            Object method = ((JSONObject) json).opt("method");
            if (method instanceof String) {
                // args may be absent, which gives a call with null arguments.
                return new MethodCall((String) method, ((JSONObject) json).opt("args"));
            }
        }
        throw new IllegalArgumentException("Invalid method call: " + json);
    }
}
