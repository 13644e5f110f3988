package emojicore;

import android.text.Annotation;
import android.text.Spannable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/** The process-wide emoji data: its load state, the callbacks waiting for it, and text processing. */
public class EmojiRegistry {
    public static final int LOAD_STATE_SUCCEEDED = 1;
    private static final EmojiRegistry INSTANCE = new EmojiRegistry();

    public final ReadWriteLock lock = new ReentrantReadWriteLock();
    public final List<Runnable> initCallbacks = new ArrayList<>();

    public static EmojiRegistry get() {
        return INSTANCE;
    }

    public int getLoadState() {
        // Always reports success.
        return LOAD_STATE_SUCCEEDED;
    }

    /** Marks each emoji (a supplementary code point in the other-symbol category) with an "emoji" span. */
    public void process(Spannable text) {
        // Old emoji spans are removed first, so processing again does not stack duplicates.
        // Annotations with other keys are kept.
        for (Annotation old : text.getSpans(0, text.length(), Annotation.class)) {
            if ("emoji".equals(old.getKey())) {
                text.removeSpan(old);
            }
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = Character.codePointAt(text, i);
            // Steps by whole code points, so surrogate pairs are never split. An unpaired
            // surrogate advances by one char.
            int next = i + Character.charCount(codePoint);
            // Symbols in the Basic Multilingual Plane are not marked.
            if (Character.isSupplementaryCodePoint(codePoint) && Character.getType(codePoint) == Character.OTHER_SYMBOL) {
                // The value is the code point in lower-case hex, e.g. U+1F600 gives "1f600". With
                // EXCLUSIVE_EXCLUSIVE, text typed at either edge does not extend the span.
                text.setSpan(new Annotation("emoji", Integer.toHexString(codePoint)), i, next, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = next;
        }
    }
}
