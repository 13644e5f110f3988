/*
 * Re-exposes messaging.BinaryMessenger.BinaryReply under this package without adding members.
 */
package app.messenger;

public interface BinaryReply extends messaging.BinaryMessenger.BinaryReply {
}
