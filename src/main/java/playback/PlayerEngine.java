/*
 * Media player whose int millisecond duration and position are returned widened to long.
 */
package playback;

import android.media.MediaPlayer;

public class PlayerEngine extends MediaPlayer {
    public long duration() {
        return getDuration();
    }

    public long currentPosition() {
        return getCurrentPosition();
    }
}
