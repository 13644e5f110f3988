/*
 * Exposes Kotlin's Unit singleton as a plain Java Object constant.
 */
package lang;

public class Unit {
    public static final Object INSTANCE = kotlin.Unit.INSTANCE;
}
