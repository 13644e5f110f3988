package text;

public class StringConcat {
    /**
     * Joins two strings; a null argument becomes the text null.
     */
    public static String concat(String a, String b) {
        return a + b;
    }
}
