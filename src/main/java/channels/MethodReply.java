/*
 * Marker interface narrowing the messaging result type for method handlers.
 */
package channels;

public interface MethodReply extends messaging.Result {
}
