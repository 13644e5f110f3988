/*
 * App and product names are static and shared by all instances; the user id is per instance.
 */
package sdk;

public class DeviceInfo {
    public static String appName, productName;
    public String userId;
}
