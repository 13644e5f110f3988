/*
 * A method result that reports success with a value, an error, or not implemented.
 */
package app.result;

import app.channel.MethodResult;

public interface ResultWrapper extends MethodResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
