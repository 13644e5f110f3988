/*
 * Told when a sequenceable part's track state changes.
 */
package playback;

public interface TrackCallback {
    void onTrackStateChanged(Sequenceable sequenceable);
}
