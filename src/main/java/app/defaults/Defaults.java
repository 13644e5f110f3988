/*
 * Holds a shared constant default timeout value of 5.
 */
package app.defaults;

public final class Defaults {
    public static final long DEFAULT_TIMEOUT = 5;
}
