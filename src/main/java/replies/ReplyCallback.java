package replies;

// Takes Dart's answer to a purchases update, which needs no action.
public class ReplyCallback {
    /**
     * Ignores any reply, including null.
     */
    public void invoke(Object reply) {
    }
}
