package channels;

import messaging.BinaryMessenger;

// A named channel of single messages, encoded with its codec; the decoded answer goes to the reply.
public class BasicChannel {
    public interface Reply {
        void reply(Object reply);
    }

    public final BinaryMessenger messenger;
    public final String name;
    public final pigeon.MessageCodec codec;

    public BasicChannel(BinaryMessenger messenger, String name, pigeon.MessageCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(Object message, Reply callback) {
        messenger.send(name, codec.encodeMessage(message), callback == null ? null : answer -> callback.reply(codec.decodeMessage(answer)));
    }
}
