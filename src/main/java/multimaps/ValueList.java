/*
 * The given array is kept without copying, so the list reads through to it; AbstractList supplies
 * iteration and rejects changes such as add or set.
 */
package multimaps;

import java.util.AbstractList;

/** An unmodifiable list of values. */
public class ValueList extends AbstractList<String> {
    public static final EmptyValueList EMPTY = new EmptyValueList();
    private final String[] values;

    ValueList(String[] values) {
        this.values = values;
    }

    @Override
    public String get(int index) {
        return values[index];
    }

    @Override
    public int size() {
        return values.length;
    }
}
