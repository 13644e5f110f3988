/*
 * Owns the current engine and a reporter; stopping releases the engine and marks the reporter
 * stopped.
 */
package playback;

public class PlayerController {
    public PlayerEngine mediaPlayer;
    public final PlayerReporter reporter;

    public PlayerController(PlayerEngine mediaPlayer, PlayerReporter reporter) {
        this.mediaPlayer = mediaPlayer;
        this.reporter = reporter;
    }

    public void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field makes a second stopPlayer skip release, though the state is set
            // again.
            mediaPlayer = null;
        }
        reporter.state = "stopped";
    }
}
