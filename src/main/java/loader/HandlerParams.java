/*
 * Carries an Android Handler in a final field for code that needs one.
 */
package loader;

import android.os.Handler;

public class HandlerParams {
    public final Handler handler;

    public HandlerParams(Handler handler) {
        this.handler = handler;
    }
}
