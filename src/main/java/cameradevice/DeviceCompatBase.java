/*
 * Holds a camera device together with an untyped parameters object, both fixed at construction.
 */
package cameradevice;

import android.hardware.camera2.CameraDevice;

public class DeviceCompatBase {
    public final CameraDevice device;
    public final Object params;

    public DeviceCompatBase(CameraDevice device, Object params) {
        this.device = device;
        this.params = params;
    }
}
