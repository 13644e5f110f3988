/*
 * Stores bits in a growable long array with a count of words in use; callers set wordsInUse, then
 * trim it.
 */
package bits;

/** A bit set over 64-bit words; wordsInUse counts the words up to the highest set bit. */
public class BitArray {
    public long[] words;
    public int wordsInUse;

    public BitArray(int bits) {
        // Rounds up to whole 64-bit words: 40 bits give 1 word, 65 give 2, and 0 bits give 0.
        words = new long[((bits - 1) >> 6) + 1];
    }

    public void ensureCapacity(int wordsRequired) {
        if (words.length < wordsRequired) {
            // Grows to at least double, so repeated small increases copy rarely.
            words = java.util.Arrays.copyOf(words, Math.max(2 * words.length, wordsRequired));
        }
    }

    public void recalculateWordsInUse() {
        // Scans down from the current count, so it can only shrink wordsInUse.
        int i = wordsInUse - 1;
        while (i >= 0 && words[i] == 0) {
            i--;
        }
        wordsInUse = i + 1;
    }

    public static void checkRange(int fromIndex, int toIndex) {
        if (fromIndex < 0) {
            throw new IndexOutOfBoundsException("fromIndex < 0: " + fromIndex);
        }
        if (toIndex < 0) {
            throw new IndexOutOfBoundsException("toIndex < 0: " + toIndex);
        }
        if (fromIndex > toIndex) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
        }
    }
}
