/*
 * Keeps a state string and turns player events into method calls on one fixed channel. The three
 * typed senders each build a two-entry map through send, which passes it to sendEvent; sendEvent
 * encodes the event name and map with the standard codec and sends it without waiting for an
 * answer.
 */
package playback;

import java.util.HashMap;
import java.util.Map;
import messaging.BinaryMessenger;
import messaging.MethodCall;
import messaging.StandardMethodCodec;

/** Sends player events as method calls (event name, map of values) on a channel. */
public class PlayerReporter {
    public final BinaryMessenger messenger;
    public final String channel;
    /**
     * Starts as idle; PlayerController sets it to stopped, and currentState only reads it.
     */
    public String state = "idle";

    public PlayerReporter(BinaryMessenger messenger, String channel) {
        this.messenger = messenger;
        this.channel = channel;
    }

    public String currentState() {
        return state;
    }

    public void sendEvent(Map<String, Object> params, String event) {
        // The null reply callback means any answer from the other side is ignored.
        messenger.send(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(event, params)), null);
    }

    public void sendProgress(long position, long duration) {
        send("onProgress", "position", position, "duration", duration);
    }

    public void reportError(int code, String message) {
        send("onError", "code", code, "message", message);
    }

    public void sendResult(String event, boolean success, boolean stopped) {
        send(event, "success", success, "stopped", stopped);
    }

    private void send(String event, String key1, Object value1, String key2, Object value2) {
        // A new map per event, so calls never share parameters; if both keys are equal only the
        // second value remains.
        Map<String, Object> params = new HashMap<>();
        params.put(key1, value1);
        params.put(key2, value2);
        sendEvent(params, event);
    }
}
