/*
 * An unchecked exception with no message, fields or extra behavior.
 */
package app.exceptions;

public class NoWhenBranchException extends RuntimeException {
}
