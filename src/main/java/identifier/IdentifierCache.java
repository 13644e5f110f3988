package identifier;

/** Counts of identifier lookups (A..D per identifier), written out by (cache, 11). */
public class IdentifierCache {
    public static int oaidA, oaidB, oaidC, oaidD;
    public static int vaidA, vaidB, vaidC, vaidD;
    public static int aaidA, aaidB, aaidC, aaidD;
    public static IdentifierClient client;

    /**
     * Joins the four counts with commas, e.g. (3, 0, 1, 2) gives 3,0,1,2.
     */
    public static String formatCounts(IdentifierCache cache, int a, int b, int c, int d) {
        return a + "," + b + "," + c + "," + d;
    }
}
