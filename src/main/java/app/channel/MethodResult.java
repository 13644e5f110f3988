/*
 * Marker type for method call results that declares no methods itself.
 */
package app.channel;

public interface MethodResult {
}
