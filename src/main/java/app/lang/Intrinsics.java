/*
 * Null-tolerant equality: two nulls are equal, and otherwise the call goes to a.equals.
 */
package app.lang;

public final class Intrinsics {
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
