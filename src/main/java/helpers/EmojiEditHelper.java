/*
 * Wraps an edit text in an EmojiHelperImpl, created at construction and exposed as helper.
 */
package helpers;

import emojisupport.EmojiHelperImpl;
import widgets.CompatEditText;

public class EmojiEditHelper {
    public final EmojiHelperImpl helper;

    public EmojiEditHelper(CompatEditText editText) {
        helper = new EmojiHelperImpl(editText);
    }
}
