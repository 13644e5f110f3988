/*
 * Keeps the Android Context given at construction in a final field.
 */
package identifier;

import android.content.Context;

public class IdentifierClient {
    public final Context context;

    public IdentifierClient(Context context) {
        this.context = context;
    }
}
