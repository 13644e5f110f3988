/*
 * A CancellationException subtype that adds no state or behavior.
 */
package app.dispatch;

import java.util.concurrent.CancellationException;

public class CancelledException extends CancellationException {
}
