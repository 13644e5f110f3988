/*
 * Holds a fixed reference to one Android TextView, set once at construction.
 */
package app.text;

import android.widget.TextView;

public class TextViewHelper {
    public final TextView view;

    public TextViewHelper(TextView view) {
        this.view = view;
    }
}
