package app.timeparse;

import android.net.Uri;
import app.datasource.InputStreamSource;
import app.events.Listener;
import app.util.Util;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Parses an xs:dateTime body to a Long of epoch ms. */
public class XsDateParser implements Listener {
    @Override
    public Object parseManifest(Uri uri, InputStreamSource input) throws IOException {
        // Reads the whole body as UTF-8. A malformed value fails with the ParserException from
        // Util.parseXsDateTime.
        return Util.parseXsDateTime(new String(input.readAllBytes(), StandardCharsets.UTF_8));
    }
}
