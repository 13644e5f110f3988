package views;

/**
 * Answers a method call with a success value, an error, or not implemented.
 */
public interface MethodResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
