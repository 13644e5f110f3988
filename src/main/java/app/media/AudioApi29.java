/*
 * Sets the allowed capture policy on an audio attributes builder, a method that needs API 29.
 */
package app.media;

import android.media.AudioAttributes;

public final class AudioApi29 {
    public static void apply(AudioAttributes.Builder builder, int allowedCapturePolicy) {
        builder.setAllowedCapturePolicy(allowedCapturePolicy);
    }
}
