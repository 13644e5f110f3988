package widgets;

import android.content.Context;
import android.widget.EditText;

/**
 * EditText subclass that adds nothing and has only the context constructor.
 */
public class CompatEditText extends EditText {
    public CompatEditText(Context context) {
        super(context);
    }
}
