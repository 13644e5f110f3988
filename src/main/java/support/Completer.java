package support;

import java.util.concurrent.CompletableFuture;

// A future completed from outside, once.
public class Completer extends CompletableFuture {
}
