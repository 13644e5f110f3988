/*
 * Declares the option keys for a target's class and its name.
 */
package cameratarget;

public class TargetSettings {
    public static final String OPTION_TARGET_CLASS = "camerax.core.target.class";
    public static final String OPTION_TARGET_NAME = "camerax.core.target.name";
}
