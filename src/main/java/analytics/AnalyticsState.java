package analytics;

public class AnalyticsState {
    public static String label;
}
