package channels;

import messaging.BinaryMessenger;

public class BasicChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final Object codec;

    public BasicChannel(BinaryMessenger messenger, String name, Object codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }
}
