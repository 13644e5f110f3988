/*
 * A plain Android View that also implements ViewHost and adds no behavior.
 */
package app.flutterview;

import android.content.Context;
import android.view.View;
import app.view.ViewHost;

public class HostView extends View implements ViewHost {
    public HostView(Context context) {
        super(context);
    }
}
