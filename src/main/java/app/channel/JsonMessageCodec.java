/*
 * Decodes a byte buffer into one JSON value through a single shared instance.
 */
package app.channel;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONTokener;

// Messages are UTF-8 JSON texts.
public final class JsonMessageCodec {
    public static final JsonMessageCodec INSTANCE = new JsonMessageCodec();

    public Object decodeMessage(ByteBuffer message) {
        // Copies only the remaining bytes, which moves the buffer's position up to its limit.
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        try {
            return new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue();
        } catch (JSONException e) {
            // Malformed text comes out as an unchecked IllegalArgumentException that keeps the
            // JSONException as its cause.
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }
}
