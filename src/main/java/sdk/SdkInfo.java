/*
 * Global SDK version string; the field is not final, so it can change at run time.
 */
package sdk;

public class SdkInfo {
    public static String version = "9.641";
}
