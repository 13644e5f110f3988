package sdk;

/**
 * Only static state; an instance holds nothing.
 */
public class ServerEndpoints {
    /** The SDK request endpoint, set by the app's configuration; while unset the request fails and is logged. */
    public static String requestUrl;
}
