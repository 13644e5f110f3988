/*
 * Pairs a list of Wi-Fi scan results with a time; both references are fixed once built.
 */
package scan;

import android.net.wifi.ScanResult;
import java.util.List;

public class ScanSnapshot {
    public final List<ScanResult> results;
    public final long time;

    public ScanSnapshot(List<ScanResult> results, long time) {
        this.results = results;
        this.time = time;
    }
}
