/*
 * Encodes values, method calls and reply envelopes into direct byte buffers and decodes them back.
 * Each encoder writes through writeValue into a ByteArrayOutputStream and wraps the bytes; each
 * decoder sets little-endian order and walks the buffer with readValue, which recurses into lists
 * and maps. Envelopes begin with one status byte: 0 then the result for success, 1 then code,
 * message and details for an error.
 */
package messaging;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The standard binary codec: each value is a type byte then its little-endian payload (null 0, true 1,
 * false 2, int32 3, int64 4, double 6 aligned to 8, string 7, bytes 8, list 12, map 13); sizes take one
 * byte below 254, else 254 and two bytes, or 255 and four bytes.
 */
public class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    public ByteBuffer encodeMessage(Object value) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeValue(stream, value);
        return wrap(stream);
    }

    public Object decodeMessage(ByteBuffer message) {
        // A null message decodes to null, so a missing reply reads as a null value.
        if (message == null) {
            return null;
        }
        // The order is set on the caller's buffer itself, and reading advances its position.
        message.order(ByteOrder.LITTLE_ENDIAN);
        return readValue(message);
    }

    public ByteBuffer encodeMethodCall(MethodCall call) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeValue(stream, call.method);
        writeValue(stream, call.arguments);
        return wrap(stream);
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        message.order(ByteOrder.LITTLE_ENDIAN);
        Object method = readValue(message);
        Object arguments = readValue(message);
        // Both values are read first; a non-string method name or bytes left after the arguments
        // mean the buffer is not exactly one method call.
        if (!(method instanceof String) || message.hasRemaining()) {
            throw new IllegalArgumentException("Method call corrupted");
        }
        return new MethodCall((String) method, arguments);
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Status byte 0 marks success; decodeEnvelope tests for it before reading the result.
        stream.write(0);
        writeValue(stream, result);
        return wrap(stream);
    }

    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Status byte 1 marks an error; decodeEnvelope reads back the code and message but not the
        // details written last.
        stream.write(1);
        writeValue(stream, errorCode);
        writeValue(stream, errorMessage);
        writeValue(stream, errorDetails);
        return wrap(stream);
    }

    /** Returns a success envelope's value; an error envelope throws with its code and message. */
    public Object decodeEnvelope(ByteBuffer envelope) {
        envelope.order(ByteOrder.LITTLE_ENDIAN);
        // Any status byte other than 0 is handled as an error envelope.
        if (envelope.get() == 0) {
            return readValue(envelope);
        }
        Object code = readValue(envelope);
        Object message = readValue(envelope);
        // The exception text is the code, a colon, then the message; a null code or message
        // appears as the word null.
        throw new IllegalStateException(code + ": " + message);
    }

    private static ByteBuffer wrap(ByteArrayOutputStream stream) {
        // A direct buffer sized exactly to the stream; flip sets position 0 and the limit to the
        // written size, so readers see just these bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.toByteArray());
        buffer.flip();
        return buffer;
    }

    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value == null) {
            stream.write(0);
        } else if (value instanceof Boolean) {
            stream.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            stream.write(3);
            writeLong(stream, ((Number) value).intValue(), 4);
        } else if (value instanceof Long) {
            stream.write(4);
            writeLong(stream, (Long) value, 8);
        } else if (value instanceof Double || value instanceof Float) {
            stream.write(6);
            // Pads by stream offset; e.g. a type byte at offset 5 leaves size 6, so two zero bytes
            // bring it to 8 before the eight payload bytes. The reader skips by buffer position,
            // so the two agree when decoding starts at position 0.
            while (stream.size() % 8 != 0) {
                stream.write(0);
            }
            writeLong(stream, Double.doubleToLongBits(((Number) value).doubleValue()), 8);
        } else if (value instanceof String) {
            stream.write(7);
            // Strings are sized in UTF-8 bytes, not chars; e.g. three chars, one of them two bytes
            // long, get size 4.
            writeBytes(stream, ((String) value).getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            stream.write(8);
            writeBytes(stream, (byte[]) value);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            stream.write(12);
            // Elements follow the size with no separators, each as its own typed value.
            writeSize(stream, list.size());
            for (Object item : list) {
                writeValue(stream, item);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            stream.write(13);
            writeSize(stream, map.size());
            // Entries are written in the map's own iteration order, key before value.
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(stream, entry.getKey());
                writeValue(stream, entry.getValue());
            }
        } else {
            // Any other type fails the whole encode, and the partly written stream is discarded
            // with it.
            throw new IllegalArgumentException("Unsupported value: " + value + " of type " + value.getClass());
        }
    }

    protected static void writeSize(ByteArrayOutputStream stream, int size) {
        // Worked sizes: 253 takes one byte; 254 takes the marker 254 then two bytes; 70000 takes
        // 255 then four bytes. 254 and 255 can't be one-byte sizes because they mark the wider
        // forms.
        if (size < 254) {
            stream.write(size);
        } else if (size <= 0xffff) {
            stream.write(254);
            writeLong(stream, size, 2);
        } else {
            stream.write(255);
            writeLong(stream, size, 4);
        }
    }

    private static void writeLong(ByteArrayOutputStream stream, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            // Writes the low byte first, and write keeps only the low 8 bits of its int; e.g.
            // 0x1234 in 2 bytes gives 0x34 then 0x12.
            stream.write((int) (value >>> (8 * i)));
        }
    }

    private static void writeBytes(ByteArrayOutputStream stream, byte[] bytes) {
        writeSize(stream, bytes.length);
        stream.write(bytes, 0, bytes.length);
    }

    protected final Object readValue(ByteBuffer buffer) {
        // The type byte is signed here; any type not listed in the switch, negative values
        // included, is rejected as corrupted.
        return readValueOfType(buffer.get(), buffer);
    }

    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        switch (type) {
            case 0:
                return null;
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                // Multi-byte reads rely on the little-endian order the decode methods set before
                // calling readValue.
                return buffer.getInt();
            case 4:
                return buffer.getLong();
            case 6:
                // Skips the same padding the writer added, using buffer position as the offset.
                while (buffer.position() % 8 != 0) {
                    buffer.get();
                }
                return buffer.getDouble();
            case 7:
                return new String(readBytes(buffer), StandardCharsets.UTF_8);
            case 8:
                return readBytes(buffer);
            case 12: {
                int size = readSize(buffer);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(buffer));
                }
                return list;
            }
            case 13: {
                int size = readSize(buffer);
                // A HashMap, so decoded entries lose the sender's order, and a repeated key keeps
                // its last value.
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    // The key is read before the value because Java evaluates arguments left to
                    // right.
                    map.put(readValue(buffer), readValue(buffer));
                }
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }

    protected static int readSize(ByteBuffer buffer) {
        // Masking with 0xff makes the byte unsigned, so 254 and 255 are recognised as the wide
        // markers.
        int value = buffer.get() & 0xff;
        if (value < 254) {
            return value;
        }
        // getChar gives the two-byte size unsigned, 0 to 65535; getInt gives four bytes as a
        // signed int.
        return value == 254 ? buffer.getChar() : buffer.getInt();
    }

    private static byte[] readBytes(ByteBuffer buffer) {
        // Exactly size bytes must remain; ByteBuffer.get throws BufferUnderflowException if fewer
        // do.
        byte[] bytes = new byte[readSize(buffer)];
        buffer.get(bytes);
        return bytes;
    }
}
