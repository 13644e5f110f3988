package purchases;

// The billing client's result for a purchases update.
public class ChannelMessage {
    /**
     * An immutable pair: a billing response code and its debug text.
     */
    public final int responseCode;
    public final String debugMessage;

    public ChannelMessage(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
