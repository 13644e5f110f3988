/*
 * Wraps any throwable cause inside a checked IOException.
 */
package app.loader;

import java.io.IOException;

public class UnexpectedLoaderException extends IOException {
    public UnexpectedLoaderException(Throwable cause) {
        super(cause);
    }
}
