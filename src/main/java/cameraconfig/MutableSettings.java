/*
 * Marker interface for option sets that may be changed.
 */
package cameraconfig;

public interface MutableSettings {
}
