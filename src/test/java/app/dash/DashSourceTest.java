package app.dash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import app.datasource.DataException;
import app.datasource.InputStreamSource;
import app.dispatch.MultiDispatcher;
import app.dispatch2.DispatchHandler;
import app.errors.ManifestError;
import app.loader.ParsingLoadable;
import app.manifest.Manifest;
import app.media.ParserException;
import app.streaming.StreamingManifest;
import common.SharedState;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ConcurrentModificationException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sntp.TimeSync;

@RunWith(RobolectricTestRunner.class)
public class DashSourceTest {
    private static final long T0 = 1704067200000L; // 2024-01-01T00:00:00Z
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static String mpd(String publishSec, String inner, String... periodStarts) {
        StringBuilder b = new StringBuilder("<MPD type=\"dynamic\" publishTime=\"2024-01-01T00:00:" + publishSec + "Z\">" + inner);
        for (String s : periodStarts) b.append("<Period start=\"PT").append(s).append("S\"/>");
        return b + "</MPD>";
    }

    private static String utc(String scheme, String value) {
        return "<UTCTiming schemeIdUri=\"urn:mpeg:dash:utc:" + scheme + ":2014\" value=\"" + value + "\"/>";
    }

    private Uri write(String name, String body) throws IOException {
        File f = new File(tmp.getRoot(), name);
        Files.writeString(f.toPath(), body);
        return Uri.fromFile(f);
    }

    private DashMediaSource source(String manifest) throws IOException {
        DashMediaSource s = new DashMediaSource();
        s.manifestUri = write("live.mpd", manifest);
        return s;
    }

    private static InputStreamSource in(String s) {
        return new InputStreamSource(new ByteArrayInputStream(s.getBytes()));
    }

    @Test
    public void parseManifest() throws Exception {
        MultiDispatcher md = new MultiDispatcher(22);
        Uri base = Uri.parse("http://localhost/a/live.mpd");
        Manifest m = (Manifest) md.parseManifest(base, in("<MPD type=\"dynamic\" publishTime=\"2024-01-01T01:00:00.5+01:00\">"
                + "<Location>next.mpd</Location>" + utc("http-iso", "http://localhost/t") + "<Period start=\"PT1M30.5S\"/></MPD>"));
        assertTrue(m instanceof StreamingManifest && m.isDynamic);
        assertEquals(T0 / 1000, m.publishTime);
        assertEquals("http://localhost/a/next.mpd", m.location.toString());
        assertEquals("urn:mpeg:dash:utc:http-iso:2014", m.utcTiming.schemeIdUri);
        assertEquals("http://localhost/t", m.utcTiming.value);
        assertEquals(90500, m.getPeriod(0).startMs);
        for (String bad : new String[] {"<MPD><Period", "<MPD/>", "<MPD publishTime=\"today\"><Period/></MPD>"}) {
            assertThrows(ParserException.class, () -> md.parseManifest(base, in(bad)));
        }
    }

    @Test
    public void manifestLoadCallback() throws Exception {
        DashMediaSource s = source(mpd("00", utc("direct", "2024-01-01T00:01:00Z"), "0", "10", "20"));
        s.refreshRunnable.run();
        assertEquals(T0 + 60000, s.liveOffsetMs + s.lastLoadTimeMs);
        assertEquals(T0, s.liveEdgeMs);
        // the refresh reloads the same manifest: stale, retried 3 times, then dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(4, s.staleCount);
        assertTrue(s.loadError instanceof ManifestError);
        write("live.mpd", mpd("30", "<Location>next.mpd</Location>", "10", "20", "30"));
        s.refreshRunnable.run();
        assertEquals(0, s.staleCount);
        assertEquals(1, s.periodIdOffset);
        assertTrue(s.manifestUri.toString().endsWith("/next.mpd"));
        assertEquals(T0 + 30000, s.liveEdgeMs);
        write("next.mpd", mpd("40", "", "10"));
        s.refreshRunnable.run();
        assertEquals(1, s.staleCount);
        assertEquals(3, s.manifest.periods.size());

        DashMediaSource u = source(mpd("00", utc("other", "x"), "0"));
        u.refreshRunnable.run();
        assertEquals("Unsupported UTC timing scheme", u.loadError.getMessage());
    }

    @Test
    public void loadErrorRetryPolicy() throws Exception {
        DashMediaSource s = source(mpd("00", utc("direct", "2024-01-01T00:01:00Z"), "0"));
        MultiDispatcher md = new MultiDispatcher(s, 10);
        ParsingLoadable l = new ParsingLoadable(s.dataSource, s.manifestUri, 4, new MultiDispatcher(22));
        for (IOException e : new IOException[] {new ParserException("p", null), new IOException(new DataException(2008))}) {
            assertFalse(md.onLoadError(l, 0, 0, e, 1).isRetry());
        }
        assertEquals(2000, md.onLoadError(l, 0, 0, new IOException(), 3).retryDelayMs);
        assertEquals(5000, md.onLoadError(l, 0, 0, new DataException(2007), 9).retryDelayMs);
        // the loader retries after the delay: the first parse fails, the retry applies the manifest
        int[] calls = {0};
        ParsingLoadable flaky = new ParsingLoadable(s.dataSource, s.manifestUri, 4, (uri, input) -> {
            if (calls[0]++ == 0) throw new IOException("flaky");
            return new MultiDispatcher(22).parseManifest(uri, input);
        });
        s.loader.startLoading(flaky, md, 3);
        assertNull(s.manifest);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(T0, s.liveEdgeMs);
    }

    @Test
    public void utcTimingLoadCallback() throws Exception {
        Uri time = write("time.txt", "2024-01-01T00:01:00.000Z");
        for (String scheme : new String[] {"http-iso", "http-xsdate"}) {
            DashMediaSource s = source(mpd("00", utc(scheme, time.toString()), "0"));
            s.refreshRunnable.run();
            assertEquals(T0 + 60000, s.liveOffsetMs + SystemClock.elapsedRealtime());
            assertEquals(T0, s.liveEdgeMs);
        }
        DashMediaSource s = source(mpd("00", utc("http-xsdate", time + "-missing"), "0"));
        s.refreshRunnable.run();
        assertTrue(s.loadError instanceof FileNotFoundException);
        assertEquals(-9223372036854775807L, s.liveOffsetMs);
        ParsingLoadable l = new ParsingLoadable(s.dataSource, time, 5, new IsoParser());
        assertSame(loader.Loader.DONT_RETRY, new DispatchHandler(s, 12).onLoadError(l, 0, 0, new IOException(), 1));
    }

    @Test
    public void timeSyncLoadCallback() throws Exception {
        DashMediaSource s = source(mpd("00", utc("ntp", "localhost"), "0"));
        s.refreshRunnable.run();
        assertTrue(TimeSync.initialized);
        assertEquals(System.currentTimeMillis(), s.liveOffsetMs + SystemClock.elapsedRealtime(), 1000);
        assertEquals(T0, s.liveEdgeMs);
        TimeSync.initialized = false;
        s = new DashMediaSource();
        DispatchHandler callback = new DispatchHandler(0);
        ((SharedState) callback.target).content = s;
        callback.onLoadCompleted(() -> {}, 0, 0);
        assertTrue(s.loadError.getCause() instanceof ConcurrentModificationException);
        assertFalse(callback.onLoadError(() -> {}, 0, 0, new IOException("x"), 1).isRetry());
        assertEquals("x", s.loadError.getMessage());
    }
}
