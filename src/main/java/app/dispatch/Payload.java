/*
 * An empty payload type with no fields or methods.
 */
package app.dispatch;

public class Payload {
}
