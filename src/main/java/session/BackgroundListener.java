/*
 * Marker type for the listeners SessionMonitor keeps.
 */
package session;

public interface BackgroundListener {
}
