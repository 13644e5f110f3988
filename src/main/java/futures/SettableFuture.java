package futures;

import concurrent.FutureCompleter;

/** A ResultFuture completed by set/setException; listeners run on their executor once it is done. */
public class SettableFuture extends FutureCompleter implements ResultFuture {
}
