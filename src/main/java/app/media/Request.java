/*
 * Holds one mutable, untyped configuration object.
 */
package app.media;

public class Request {
    public Object configuration;
}
