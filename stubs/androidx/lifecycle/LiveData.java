// Stand-in for androidx.lifecycle.LiveData: a value whose observers are told each new value on the main thread.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;
import dispatch.DispatchTask;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class LiveData<T> {
    public static final Object NOT_SET = new Object();
    public final Object mDataLock = new Object();
    public volatile Object mPendingData = NOT_SET;
    private final List<Consumer<T>> observers = new CopyOnWriteArrayList<>();

    public void observeForever(Consumer<T> observer) {
        observers.add(observer);
    }

    public void postValue(T value) {
        boolean post;
        synchronized (mDataLock) {
            post = mPendingData == NOT_SET;
            mPendingData = value;
        }
        if (post) {
            new Handler(Looper.getMainLooper()).post(new DispatchTask(this, 16));
        }
    }

    /**
     * Unlike LiveData, this stub neither stores the value nor checks that it runs on the main
     * thread.
     */
    public void setValue(T value) {
        for (Consumer<T> observer : observers) {
            observer.accept(value);
        }
    }
}
