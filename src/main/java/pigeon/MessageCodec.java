/*
 * Extends the standard codec with two message types, each written as a one-byte tag followed by a
 * list of its fields, and read back by matching the tag and rebuilding the object from that list.
 * writeValue and readValueOfType must stay mirrored, since list position is the only link between
 * a field and its value.
 */
package pigeon;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

// The standard codec plus the purchase messages, each written as the list of its fields.
public class MessageCodec extends messaging.StandardMethodCodec {
    /**
     * One shared instance; the codec keeps no per-call fields.
     */
    public static final MessageCodec INSTANCE = new MessageCodec();

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        // The update's result is a ResultMessage, so the recursive writeValue on the list writes
        // it with tag 130 inside the tag-129 entry.
        if (value instanceof PurchasesUpdate) {
            stream.write(129);
            writeValue(stream, Arrays.asList(((PurchasesUpdate) value).result, ((PurchasesUpdate) value).purchases));
        } else if (value instanceof ResultMessage) {
            stream.write(130);
            writeValue(stream, Arrays.asList(((ResultMessage) value).responseCode, ((ResultMessage) value).debugMessage));
        } else {
            super.writeValue(stream, value);
        }
    }

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        if (type == (byte) 129) {
            // Index 0 is the result and index 1 the purchase list, in the order writeValue put
            // them.
            List fields = (List) readValue(buffer);
            PurchasesUpdate update = new PurchasesUpdate();
            update.result = (ResultMessage) fields.get(0);
            update.purchases = (List) fields.get(1);
            return update;
        }
        if (type == (byte) 130) {
            List fields = (List) readValue(buffer);
            ResultMessage result = new ResultMessage();
            // The Integer cast unboxes into an int field, so a null at index 0 throws.
            result.responseCode = (Integer) fields.get(0);
            result.debugMessage = (String) fields.get(1);
            return result;
        }
        // Any other tag falls back to the standard codec.
        return super.readValueOfType(type, buffer);
    }
}
