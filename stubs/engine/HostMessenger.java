// Stand-in for the host engine's messenger (the Dart side of the platform channels): keeps one handler per
// channel name and delivers each message to it synchronously, handing back the handler's reply.
package engine;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class HostMessenger implements EngineMessenger, messaging.Messenger, app.messenger.BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            if (callback != null) {
                callback.reply(null);
            }
            return;
        }
        handler.onMessage(message, reply -> {
            if (callback != null) {
                callback.reply(reply == null ? null : (ByteBuffer) reply.rewind());
            }
        });
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
