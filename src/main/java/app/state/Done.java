/*
 * A State subtype carrying only the priority passed at construction.
 */
package app.state;

public class Done extends State {
    public Done(int priority) {
        super(priority);
    }
}
