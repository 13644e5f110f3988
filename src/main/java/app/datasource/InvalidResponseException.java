/*
 * Signals a non-success response and puts the numeric code in the message.
 */
package app.datasource;

import java.io.IOException;

public class InvalidResponseException extends IOException {
    public InvalidResponseException(int responseCode) {
        super("Response code: " + responseCode);
    }
}
