/*
 * Holds a connection object and an integer listener; deliver passes each result code straight to
 * that listener.
 */
package channel;

import java.util.function.IntConsumer;

public class ChannelClient {
    public final ChannelConnection connection = new ChannelConnection();
    public final IntConsumer listener;

    public ChannelClient(IntConsumer listener) {
        this.listener = listener;
    }

    public void deliver(int result) {
        listener.accept(result);
    }
}
