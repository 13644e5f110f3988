package compat;

import android.hardware.camera2.CameraCaptureSession;

// The capture session on API 28 and above, where callbacks take an executor instead of a handler.
public class CaptureSessionImpl extends support.SessionHandle {
    /**
     * The second argument is not passed on; the base receives null.
     */
    public CaptureSessionImpl(CameraCaptureSession session, Object unused) {
        super(session, null);
    }
}
