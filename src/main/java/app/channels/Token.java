/*
 * Wraps a single immutable string value set at construction.
 */
package app.channels;

public class Token {
    public final String value;

    public Token(String value) {
        this.value = value;
    }
}
