/*
 * Holds a single mutable integer audio content type.
 */
package app.media;

public class AudioConfig {
    public int contentType;
}
