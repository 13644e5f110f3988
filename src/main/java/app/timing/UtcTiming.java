/*
 * Pairs a timing scheme identifier with its value as an immutable holder.
 */
package app.timing;

public class UtcTiming {
    public final String schemeIdUri;
    public final String value;

    public UtcTiming(String schemeIdUri, String value) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
    }
}
