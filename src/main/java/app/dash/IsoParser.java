/*
 * Implements the loadable parser contract by reading the whole body as UTF-8 text and returning
 * epoch milliseconds as a Long.
 */
package app.dash;

import android.net.Uri;
import app.datasource.InputStreamSource;
import app.events.Listener;
import app.media.ParserException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.format.DateTimeParseException;

/** Parses an ISO-8601 UTC body (2014-03-12T20:00:00.000Z) to a Long of epoch ms. */
public class IsoParser implements Listener {
    @Override
    public Object parseManifest(Uri uri, InputStreamSource input) throws IOException {
        // trim removes surrounding whitespace, such as a trailing newline, before parsing.
        String text = new String(input.readAllBytes(), StandardCharsets.UTF_8).trim();
        try {
            return Instant.parse(text).toEpochMilli();
        } catch (DateTimeParseException e) {
            // A malformed body becomes a ParserException, which is an IOException, so it leaves
            // through parseManifest's declared throws.
            throw new ParserException("Invalid ISO time: " + text, e);
        }
    }
}
