package requests;

import net.RequestSender;

/** An SDK request; its sender is made on first send. */
public class RequestParams {
    /**
     * Null until the first send, so code that reads it earlier must allow null.
     */
    public RequestSender sender;
}
