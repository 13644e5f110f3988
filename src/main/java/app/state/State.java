/*
 * Base of the state types, each of which holds an immutable integer priority.
 */
package app.state;

public abstract class State {
    public final int priority;

    protected State(int priority) {
        this.priority = priority;
    }
}
