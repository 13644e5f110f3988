/*
 * A mutable static instance holding one cnLocation flag, false until set.
 */
package net;

public class LocationConfig {
    public static LocationConfig instance = new LocationConfig();
    public boolean cnLocation;
}
