/*
 * Holds a single mutable, untyped context reference with no checks.
 */
package app;

public class ContextHolder {
    public Object context;
}
