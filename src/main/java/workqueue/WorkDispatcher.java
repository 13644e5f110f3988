package workqueue;

import analytics.ExitEventHandler;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Queues events by what on the main looper; an event is pending until its handler ran. */
public class WorkDispatcher {
    /**
     * This is a single static handler on the main looper. Events sent from any thread run on the
     * main thread, in the order they were sent.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        // The array layout is fixed by sendEvent: context, then handler, then data.
        Object[] args = (Object[]) message.obj;
        ((ExitEventHandler) args[1]).handle((Context) args[0], message.what, args[2]);
        // Returning true marks the message as consumed.
        return true;
    });

    public static boolean hasPending(int what) {
        // An event counts as pending only while its message is still queued. Once its handler has
        // run, it no longer counts.
        return handler.hasMessages(what);
    }

    public static void sendEvent(Context context, int what, ExitEventHandler eventHandler, Object data) {
        handler.sendMessage(Message.obtain(handler, what, new Object[] {context, eventHandler, data}));
    }
}
