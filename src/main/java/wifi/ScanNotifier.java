/*
 * Holds one ScanWorkerTask, fixed when the notifier is constructed.
 */
package wifi;

public class ScanNotifier {
    public final ScanWorkerTask worker;

    public ScanNotifier(ScanWorkerTask worker) {
        this.worker = worker;
    }
}
