package debugging;

public class LocationDebug {
    public static boolean enabled;
}
