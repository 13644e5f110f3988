/*
 * Enumerates capture kinds; stream sharing is the only one defined.
 */
package cameraconfig;

public enum CaptureKind {
    STREAM_SHARING
}
