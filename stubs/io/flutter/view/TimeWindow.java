// Stands in for the Flutter embedding's time window holder (a duration and its unit).
package io.flutter.view;

import java.util.concurrent.TimeUnit;

public class TimeWindow {
    public final long duration;
    public final TimeUnit unit;

    public TimeWindow(long duration, TimeUnit unit) {
        this.duration = duration;
        this.unit = unit;
    }
}
