/*
 * A CompletableFuture of Object that adds no behavior of its own.
 */
package app.completer;

import java.util.concurrent.CompletableFuture;

public class Completer extends CompletableFuture<Object> {
}
