/*
 * A CompletableFuture of Object with no added behavior.
 */
package app.deferred;

import java.util.concurrent.CompletableFuture;

public class Deferred extends CompletableFuture<Object> {
}
