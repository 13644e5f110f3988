package bits;

/**
 * One step of the encoder: combines the state bits [offset, offset + length) with an operand by mode
 * (0 and, 2 and-not, 3 or, else xor).
 */
public class BitOperation {
    public final int offset;
    public final int length;
    public final int mode;

    public BitOperation(int offset, int length, int mode) {
        this.offset = offset;
        this.length = length;
        this.mode = mode;
    }

    /** The operand: all bytes before position folded by xor into 5-byte little-endian groups. */
    public BitArray extract(int position, byte[] buffer) {
        long folded = 0;
        // Byte i lands at bit 8 * (i % 5), so bytes 0 and 5 share bits 0-7. The shift never passes
        // 32, so the result fits in 40 bits. A position past the buffer length throws.
        for (int i = 0; i < position; i++) {
            folded ^= (buffer[i] & 0xffL) << (8 * (i % 5));
        }
        BitArray operand = new BitArray(40);
        operand.words[0] = folded;
        // Starts at 1 so that the recalculation drops to 0 when nothing was folded in.
        operand.wordsInUse = 1;
        operand.recalculateWordsInUse();
        return operand;
    }
}
