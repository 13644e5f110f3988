package channel;

public class ResultCodes {
    /** Result given when the connection times out. */
    public static int defaultResult = -3;
}
