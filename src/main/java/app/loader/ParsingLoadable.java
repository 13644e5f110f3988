/*
 * A load task that opens its URI through a DataSource, hands the stream to a Listener parser, and
 * stores the parsed object in result for the caller to read after load returns.
 */
package app.loader;

import android.net.Uri;
import app.datasource.DataSource;
import app.datasource.DataSpec;
import app.datasource.InputStreamSource;
import app.events.Listener;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

public class ParsingLoadable implements loader.Loadable {
    private static final AtomicLong NEXT_ID = new AtomicLong();

    public final long durationMs;
    public final DataSource dataSource;
    public final DataSpec dataSpec;
    public final int dataType;
    public final Listener parser;
    /**
     * volatile, so a result written on the loading thread is visible to whichever thread reads it
     * afterwards.
     */
    public volatile Object result;

    public ParsingLoadable(DataSource dataSource, Uri uri, int dataType, Listener parser) {
        // durationMs comes from a process-wide counter that starts at 1, so each instance gets a
        // distinct, increasing number.
        this.durationMs = NEXT_ID.incrementAndGet();
        this.dataSource = dataSource;
        this.dataSpec = new DataSpec(uri);
        this.dataType = dataType;
        this.parser = parser;
    }

    @Override
    public void load() throws IOException {
        // try-with-resources closes the stream even when parsing throws.
        try (InputStreamSource input = dataSource.open(dataSpec)) {
            // Passes the URI that open recorded, which can differ from dataSpec.uri once the
            // connection has moved elsewhere.
            result = parser.parseManifest(dataSource.uri, input);
        }
    }
}
