/*
 * Holds DEFAULT, one anonymous NameKey whose identity is the object itself.
 */
package naming;

public class NameKeys {
    public static final NameKey DEFAULT = new NameKey() {
    };
}
