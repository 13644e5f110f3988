/*
 * Bundles an encoded image with an integer quality value, both fields final.
 */
package app.capture;

import app.image.EncodedImage;

public class ImageRequest {
    public final EncodedImage data;
    public final int quality;

    public ImageRequest(EncodedImage data, int quality) {
        this.data = data;
        this.quality = quality;
    }
}
