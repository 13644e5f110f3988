/*
 * Marker interface for continuations, with no methods of its own.
 */
package coroutines;

public interface Continuation {
}
