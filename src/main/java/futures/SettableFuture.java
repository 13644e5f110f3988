package futures;

import concurrent.FutureCompleter;
import java.util.concurrent.Executor;

/** A ResultFuture completed by set/setException; listeners run on their executor once it is done. */
public class SettableFuture extends FutureCompleter implements ResultFuture {
    @Override
    public void addListener(Runnable listener, Executor executor) {
        whenComplete((value, error) -> executor.execute(listener));
    }
}
