/*
 * Supplies an object on demand through a single get call.
 */
package app.loader;

public interface Provider {
    Object get();
}
