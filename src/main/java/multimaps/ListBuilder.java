/*
 * Collects values in order into an ArrayList and builds a ValueList from them; an empty builder
 * returns the shared EMPTY instance instead of a new list, and a negative expected size is
 * rejected up front.
 */
package multimaps;

import java.util.ArrayList;
import java.util.List;

public class ListBuilder extends ValuesBuilder {
    private final List<String> values;

    public ListBuilder(int expectedSize) {
        values = new ArrayList<>(CollectChecks.checkNonnegative(expectedSize, "expectedSize"));
    }

    @Override
    public ListBuilder add(String value) {
        values.add(value);
        return this;
    }

    @Override
    public ValueList build() {
        return values.isEmpty() ? ValueList.EMPTY : new ValueList(values.toArray(new String[0]));
    }
}
