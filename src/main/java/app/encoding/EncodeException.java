/*
 * Checked exception that JpegEncoder throws when conversion, compression or Exif writing fails.
 */
package app.encoding;

public class EncodeException extends Exception {
    public EncodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
