/*
 * A device wrapper variant that only passes its device and parameters to the base.
 */
package cameradevice;

import android.hardware.camera2.CameraDevice;

public class DeviceCompatApi28 extends DeviceCompatBase {
    public DeviceCompatApi28(CameraDevice device, Object params) {
        super(device, params);
    }
}
