/*
 * After each text change while enabled, reads the registry's load state and, only when loading
 * succeeded, re-marks emoji across the edit text's whole contents. The before and during hooks do
 * nothing.
 */
package emoji;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import emojicore.EmojiRegistry;

/** Processes the edited text for emoji while enabled. */
public class EmojiTextWatcher implements TextWatcher {
    public final EditText editText;
    public boolean enabled = true;
    public Runnable initCallback;

    public EmojiTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public static void updateText(EditText editText, int loadState) {
        if (loadState == EmojiRegistry.LOAD_STATE_SUCCEEDED) {
            // process removes old emoji spans first, so running it on every change never stacks
            // duplicates.
            EmojiRegistry.get().process(editText.getText());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (enabled) {
            updateText(editText, EmojiRegistry.get().getLoadState());
        }
    }
}
