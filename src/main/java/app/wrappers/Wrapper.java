/*
 * Holds one immutable integer kind fixed at construction, with no other state.
 */
package app.wrappers;

public class Wrapper {
    public final int kind;

    public Wrapper(int kind) {
        this.kind = kind;
    }
}
