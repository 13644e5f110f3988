package wifi;

/** Starts a Wi-Fi scan; waiters on scanLock are woken after it. */
public class ScanWorkerTask {
    public final WifiScanner scanner;
    public final Object scanLock;

    public ScanWorkerTask(WifiScanner scanner) {
        this.scanner = scanner;
        // This reuses the scanner's lock object, so code waiting on either reference uses the same
        // monitor.
        this.scanLock = scanner.scanLock;
    }

    public void runScan() {
        scanner.wifiManager.startScan();
    }
}
