/*
 * An engine-side binary messenger type that adds no members of its own.
 */
package engine;

public interface EngineMessenger extends messaging.BinaryMessenger {
}
