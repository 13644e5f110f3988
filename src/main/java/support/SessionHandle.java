package support;

import android.hardware.camera2.CameraCaptureSession;
import android.os.Handler;

// A camera capture session with the handler its callbacks run on (below API 28).
public class SessionHandle {
    public final CameraCaptureSession session;
    public final Handler handler;

    public SessionHandle(CameraCaptureSession session, Object dispatcher) {
        this.session = session;
        // A null dispatcher gives a null handler; any other dispatcher must be a MultiDispatcher
        // whose target is a Handler.
        this.handler = dispatcher == null ? null : (Handler) ((app.dispatch.MultiDispatcher) dispatcher).target;
    }
}
