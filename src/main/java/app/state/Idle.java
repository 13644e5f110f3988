/*
 * The single State instance with priority 0, made so by the private constructor.
 */
package app.state;

public final class Idle extends State {
    public static final Idle INSTANCE = new Idle();

    private Idle() {
        super(0);
    }
}
