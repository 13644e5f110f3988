package app.events;

import android.net.Uri;
import app.datasource.InputStreamSource;
import java.io.IOException;

/** Parses what a loadable reads. */
public interface Listener {
    Object parseManifest(Uri uri, InputStreamSource input) throws IOException;
}
