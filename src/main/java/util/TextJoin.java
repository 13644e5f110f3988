package util;

public class TextJoin {
    /**
     * Joins three strings in order; null parts become the text null.
     */
    public static String join(String a, String b, String c) {
        return a + b + c;
    }
}
