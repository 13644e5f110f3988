/*
 * The Manifest subtype that ManifestParser fills; it adds no fields.
 */
package app.streaming;

import app.manifest.Manifest;

public class StreamingManifest extends Manifest {
}
