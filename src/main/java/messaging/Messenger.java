/*
 * A binary messenger under another name, adding no members.
 */
package messaging;

public interface Messenger extends BinaryMessenger {
}
