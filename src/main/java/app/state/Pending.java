/*
 * A State subtype carrying only the priority given at construction.
 */
package app.state;

public class Pending extends State {
    public Pending(int priority) {
        super(priority);
    }
}
