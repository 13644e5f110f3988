package app.errors;

import java.io.IOException;

/** A dynamic manifest still stale or out of sync after the retries. */
public class ManifestError extends IOException {
}
