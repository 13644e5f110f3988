package messaging;

import channelsupport.ReplyAdapter;

/** A named channel of method calls: incoming calls are decoded and answered through the codec. */
public class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final StandardMethodCodec codec;

    public MethodChannel(BinaryMessenger messenger, String name, StandardMethodCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        // Null clears the channel's handler; otherwise every incoming message is decoded as a
        // method call, and a corrupted one throws before the handler runs.
        messenger.setMessageHandler(name, handler == null ? null
                : (message, reply) -> handler.onMethodCall(codec.decodeMethodCall(message), new ReplyAdapter(reply, codec)));
    }
}
