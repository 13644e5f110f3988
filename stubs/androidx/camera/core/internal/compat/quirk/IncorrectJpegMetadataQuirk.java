// Stands in for CameraX's marker of devices whose JPEG output has junk before the start-of-image.
package androidx.camera.core.internal.compat.quirk;

public class IncorrectJpegMetadataQuirk {
}
