/*
 * Adapts channels.BasicChannel to take this package's BinaryMessenger, passing every constructor
 * argument through unchanged.
 */
package app.channels;

import app.messenger.BinaryMessenger;

public class BasicChannel extends channels.BasicChannel {
    public BasicChannel(BinaryMessenger messenger, String name, Object codec, Object taskQueue) {
        super(messenger, name, codec, taskQueue);
    }
}
