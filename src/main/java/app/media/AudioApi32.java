/*
 * Sets spatialization behavior on an audio attributes builder, a method added in API 32.
 */
package app.media;

import android.media.AudioAttributes;

public final class AudioApi32 {
    public static void apply(AudioAttributes.Builder builder, int spatializationBehavior) {
        builder.setSpatializationBehavior(spatializationBehavior);
    }
}
