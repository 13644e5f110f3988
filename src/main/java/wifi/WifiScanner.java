/*
 * Wraps a WifiManager together with two lock objects and the latest ScanSnapshot, and compares two
 * snapshots by the BSSIDs of their scan results.
 */
package wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import java.util.HashSet;
import java.util.Set;
import scan.ScanSnapshot;

public class WifiScanner {
    public final WifiManager wifiManager;
    public final Object resultLock = new Object();
    public final Object scanLock = new Object();
    public ScanSnapshot lastSnapshot;

    public WifiScanner(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /** Same access points (by BSSID) in both scans. */
    public static boolean isSame(ScanSnapshot a, ScanSnapshot b) {
        // Unequal sizes return false at once, so the BSSID lookup only runs on equal-sized lists;
        // order is ignored, e.g. {x, y} and {y, x} match.
        if (a.results.size() != b.results.size()) {
            return false;
        }
        Set<String> ids = new HashSet<>();
        for (ScanResult r : a.results) {
            ids.add(r.BSSID);
        }
        for (ScanResult r : b.results) {
            if (!ids.contains(r.BSSID)) {
                return false;
            }
        }
        return true;
    }
}
