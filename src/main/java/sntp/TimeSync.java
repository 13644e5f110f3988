package sntp;

public class TimeSync {
    public static final Object LOCK = new Object();
    public static boolean initialized;
}
