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
    public String state = "idle";

    public PlayerReporter(BinaryMessenger messenger, String channel) {
        this.messenger = messenger;
        this.channel = channel;
    }

    public String currentState() {
        return state;
    }

    public void sendEvent(Map<String, Object> params, String event) {
        messenger.send(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(event, params)), null);
    }

    public void sendProgress(long position, long duration) {
        Map<String, Object> params = new HashMap<>();
        params.put("position", position);
        params.put("duration", duration);
        sendEvent(params, "onProgress");
    }

    public void reportError(int code, String message) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("message", message);
        sendEvent(params, "onError");
    }

    public void sendResult(String event, boolean success, boolean stopped) {
        Map<String, Object> params = new HashMap<>();
        params.put("success", success);
        params.put("stopped", stopped);
        sendEvent(params, event);
    }
}
