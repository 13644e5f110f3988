/*
 * Re-exposes messaging.BinaryMessenger under this package without adding members.
 */
package app.messenger;

public interface BinaryMessenger extends messaging.BinaryMessenger {
}
