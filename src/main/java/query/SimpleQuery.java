package query;

/** SQL without arguments; the second constructor argument is not used. */
public class SimpleQuery {
    /**
     * InvalidationTrackerState runs this text with a null argument array.
     */
    public final String sql;

    public SimpleQuery(String sql, int unused) {
        this.sql = sql;
    }
}
