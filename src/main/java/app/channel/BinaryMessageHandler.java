/*
 * Receives a raw message buffer together with the reply used to answer it.
 */
package app.channel;

import app.messenger.BinaryReply;
import java.nio.ByteBuffer;

public interface BinaryMessageHandler {
    void onBufferAvailable(ByteBuffer message, BinaryReply reply);
}
