/*
 * Mutable pair of two untyped references.
 */
package refs;

public class ReferencePair {
    public Object first, second;

    public ReferencePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
