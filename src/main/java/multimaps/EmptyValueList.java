/*
 * A value list backed by an empty array, so its size is 0.
 */
package multimaps;

public class EmptyValueList extends ValueList {
    EmptyValueList() {
        super(new String[0]);
    }
}
