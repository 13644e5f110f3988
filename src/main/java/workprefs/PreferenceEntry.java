/*
 * Immutable key with a long value, widened from the int constructor argument.
 */
package workprefs;

public class PreferenceEntry {
    public final String key;
    public final long value;

    public PreferenceEntry(String key, int value) {
        this.key = key;
        this.value = value;
    }
}
