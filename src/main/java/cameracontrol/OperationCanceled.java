/*
 * A checked exception type with no extra fields or messages.
 */
package cameracontrol;

public class OperationCanceled extends Exception {
}
