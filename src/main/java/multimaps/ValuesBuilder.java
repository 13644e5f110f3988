/*
 * Base for builders that collect values through chained add calls and finish with build.
 */
package multimaps;

public abstract class ValuesBuilder {
    public abstract ValuesBuilder add(String value);

    public abstract ValueList build();
}
