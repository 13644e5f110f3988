package shared;

import bits.BitArray;

public class TaggedHolder {
    public final int tag;
    public Object value;

    /**
     * The shared flag is ignored.
     */
    public TaggedHolder(int tag, boolean shared) {
        this.tag = tag;
    }

    /** The held BitArray as little-endian bytes, up to the byte of its highest set bit. */
    public byte[] toByteArray() {
        BitArray bits = (BitArray) value;
        int n = bits.wordsInUse;
        if (n == 0) {
            return new byte[0];
        }
        // All bytes of the lower words, plus the used bytes of the top word: a top word of 0x1234
        // with n = 2 gives 8 + 2 = 10.
        int length = 8 * (n - 1);
        for (long last = bits.words[n - 1]; last != 0; last >>>= 8) {
            length++;
        }
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            // Byte i is byte (i mod 8) of word i / 8, lowest byte first.
            bytes[i] = (byte) (bits.words[i >> 3] >>> (8 * (i & 7)));
        }
        return bytes;
    }
}
