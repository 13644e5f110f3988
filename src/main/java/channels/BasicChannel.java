package channels;

import messaging.BinaryMessenger;
import messaging.StandardMethodCodec;

// A named channel of single messages; send encodes with its codec and hands the decoded answer to the reply.
public class BasicChannel {
    public interface Reply {
        void reply(Object reply);
    }

    public final BinaryMessenger messenger;
    public final String name;
    public final Object codec;

    public BasicChannel(BinaryMessenger messenger, String name, Object codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(Object message, Reply callback) {
        // The codec must be a StandardMethodCodec, or this cast throws ClassCastException.
        StandardMethodCodec codec = (StandardMethodCodec) this.codec;
        // With a null callback no reply handler is passed, so any answer is dropped. The answer is
        // decoded with the same codec used to encode.
        messenger.send(name, codec.encodeMessage(message), callback == null ? null : answer -> callback.reply(codec.decodeMessage(answer)));
    }
}
