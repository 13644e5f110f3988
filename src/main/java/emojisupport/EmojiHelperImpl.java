/*
 * Creates an emoji text watcher for the edit text and registers it, so emoji are marked after each
 * change.
 */
package emojisupport;

import android.widget.EditText;
import emoji.EmojiTextWatcher;

public class EmojiHelperImpl {
    public final EmojiTextWatcher textWatcher;

    public EmojiHelperImpl(EditText editText) {
        textWatcher = new EmojiTextWatcher(editText);
        editText.addTextChangedListener(textWatcher);
    }
}
