/*
 * Lists capture session states in declared order; the helpers return a state's ordinal and name,
 * and a null state throws.
 */
package capture;

public enum States {
    UNINITIALIZED, INITIALIZED, GET_SURFACE, OPENING, OPENED, CLOSED, RELEASING, RELEASED;

    public static int ordinalOf(States state) {
        return state.ordinal();
    }

    public static String nameOf(States state) {
        return state.name();
    }
}
