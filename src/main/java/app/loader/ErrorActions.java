/*
 * Provides one shared RetryAction built with type 2 and resetErrorCount false.
 */
package app.loader;

import app.retry.RetryAction;

public class ErrorActions {
    public static final RetryAction DONT_RETRY = new RetryAction(-9223372036854775807L, 2, false);
}
