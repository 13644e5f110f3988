/*
 * Holds the controller an error task acts on, with no behaviour of its own.
 */
package playback;

public class PlayerErrorTask {
    public final PlayerController controller;

    public PlayerErrorTask(PlayerController controller) {
        this.controller = controller;
    }
}
