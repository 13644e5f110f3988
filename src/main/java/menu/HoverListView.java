package menu;

import android.content.Context;
import android.widget.ListView;
import dispatch.DispatchTask;

/** A list that defers drawable-state updates until a pending hover change is resolved. */
public class HoverListView extends ListView {
    public Runnable resolveHoverRunnable;

    public HoverListView(Context context) {
        super(context);
    }

    public void onHoverExit() {
        // Stored before posting, so state changes arriving in between are already deferred.
        resolveHoverRunnable = new DispatchTask(this, 21);
        post(resolveHoverRunnable);
    }

    @Override
    public void drawableStateChanged() {
        // A non-null pending runnable suppresses the update entirely; it is not replayed here.
        if (resolveHoverRunnable == null) {
            super.drawableStateChanged();
        }
    }
}
