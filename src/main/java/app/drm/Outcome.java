/*
 * An outcome type with one shared DEFAULT instance and no state.
 */
package app.drm;

public class Outcome {
    public static final Outcome DEFAULT = new Outcome();
}
