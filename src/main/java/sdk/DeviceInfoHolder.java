/*
 * Global DeviceInfo made when the class loads; the field is not final, so it can be replaced.
 */
package sdk;

public class DeviceInfoHolder {
    public static DeviceInfo instance = new DeviceInfo();
}
