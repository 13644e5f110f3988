/*
 * Copies the response code and debug message into a new result message, and copies purchase lists
 * into a fresh ArrayList.
 */
package billing;

import java.util.ArrayList;
import java.util.List;

// Turns billing results into the messages sent to Dart.
public class Translator {
    public static pigeon.ResultMessage toResult(purchases.ChannelMessage billingResult) {
        pigeon.ResultMessage result = new pigeon.ResultMessage();
        result.responseCode = billingResult.responseCode;
        result.debugMessage = billingResult.debugMessage;
        return result;
    }

    public static List toPurchases(List purchases) {
        // A null list stays null instead of becoming empty.
        return purchases == null ? null : new ArrayList(purchases);
    }
}
