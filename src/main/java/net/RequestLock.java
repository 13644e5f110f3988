/*
 * Provides one shared static object for code to synchronize on.
 */
package net;

public class RequestLock {
    public static final Object LOCK = new Object();
}
