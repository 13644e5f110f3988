/*
 * Supplies an untyped object on demand through a single get method.
 */
package concurrent;

public interface Provider {
    Object get();
}
