/*
 * A State subtype whose only data is the constructor's priority.
 */
package app.state;

public class Stopped extends State {
    public Stopped(int priority) {
        super(priority);
    }
}
