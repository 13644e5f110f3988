/*
 * A standard method codec subclass exposing one shared instance.
 */
package channels;

public class StandardCodec extends messaging.StandardMethodCodec {
    public static final StandardCodec INSTANCE = new StandardCodec();
}
