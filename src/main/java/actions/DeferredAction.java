/*
 * Declares a single no-argument action that callers run later through perform.
 */
package actions;

public interface DeferredAction {
    void perform();
}
