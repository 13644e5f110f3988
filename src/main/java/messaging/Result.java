/*
 * A method result type with no members beyond those it inherits.
 */
package messaging;

public interface Result extends views.MethodResult {
}
