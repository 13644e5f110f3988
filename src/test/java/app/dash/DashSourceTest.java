/*
 * Tests, run under Robolectric, of DASH manifest parsing and of live manifest loading with clock
 * sync. The helpers write manifests into a temporary folder and point a DashMediaSource at them
 * through file URIs; refreshRunnable starts a load, and its result is applied through the main
 * looper, which await keeps running. The tests cover parsing, period start placement, refreshes
 * with stale and relocated manifests, the retry policy, UTC timing from direct values and from ISO
 * time files, and SNTP sync against a local server, including the failure paths.
 */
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
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.ConcurrentModificationException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sntp.TimeSync;
import sntpserver.SntpServer;

@RunWith(RobolectricTestRunner.class)
public class DashSourceTest {
    /**
     * A manifest built by mpd with publishSec "00" publishes at T0, and one with "30" publishes at
     * T0 + 30000.
     */
    private static final long T0 = 1704067200000L; // 2024-01-01T00:00:00Z
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static String mpd(String publishSec, String inner, String... periodStarts) {
        // Every manifest is dynamic and published at second publishSec of the same minute, and
        // inner is placed before the periods.
        StringBuilder b = new StringBuilder("<MPD type=\"dynamic\" publishTime=\"2024-01-01T00:00:" + publishSec + "Z\">" + inner);
        // Each start is given in seconds and written as an ISO duration; e.g. "10" gives
        // start="PT10S".
        for (String s : periodStarts) b.append("<Period start=\"PT").append(s).append("S\"/>");
        return b + "</MPD>";
    }

    private static String utc(String scheme, String value) {
        return "<UTCTiming schemeIdUri=\"urn:mpeg:dash:utc:" + scheme + ":2014\" value=\"" + value + "\"/>";
    }

    private Uri write(String name, String body) throws IOException {
        File f = new File(tmp.getRoot(), name);
        // Overwrites any earlier file of that name, which lets a test change live.mpd between
        // refreshes.
        Files.writeString(f.toPath(), body);
        return Uri.fromFile(f);
    }

    private DashMediaSource source(String manifest) throws IOException {
        DashMediaSource s = new DashMediaSource();
        s.manifestUri = write("live.mpd", manifest);
        return s;
    }

    /** Runs the main looper, each round step further on its clock, until the loads on their own threads got there. */
    private static void await(Duration step, BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms real sleep, so roughly 5 s of wall time pass before the
        // final assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Advancing the shadow clock by step lets delayed refreshes and retries fire;
            // Duration.ZERO only runs messages that are already due.
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        assertTrue(done.getAsBoolean());
    }

    private static InputStreamSource in(String s) {
        return new InputStreamSource(new ByteArrayInputStream(s.getBytes()));
    }

    @Test
    public void parseManifest() throws Exception {
        MultiDispatcher md = new MultiDispatcher(22);
        Uri base = Uri.parse("http://localhost/a/live.mpd");
        // 01:00:00.5 at +01:00 is T0 + 500 ms, and publishTime is kept in whole seconds, which
        // gives T0 / 1000.
        Manifest m = (Manifest) md.parseManifest(base, in("<MPD type=\"dynamic\" publishTime=\"2024-01-01T01:00:00.5+01:00\">"
                + "<Location>next.mpd</Location>" + utc("http-iso", "http://localhost/t") + "<Period start=\"PT1M30.5S\"/></MPD>"));
        assertTrue(m instanceof StreamingManifest && m.isDynamic);
        assertEquals(T0 / 1000, m.publishTime);
        // Location is resolved against the manifest URI's directory.
        assertEquals("http://localhost/a/next.mpd", m.location.toString());
        assertEquals("urn:mpeg:dash:utc:http-iso:2014", m.utcTiming.schemeIdUri);
        assertEquals("http://localhost/t", m.utcTiming.value);
        // PT1M30.5S is 60 + 30.5 seconds, which is 90500 ms.
        assertEquals(90500, m.getPeriod(0).startMs);
        // Truncated XML, an MPD without periods and an unparsable publishTime each fail with
        // ParserException.
        for (String bad : new String[] {"<MPD><Period", "<MPD/>", "<MPD publishTime=\"today\"><Period/></MPD>"}) {
            assertThrows(ParserException.class, () -> md.parseManifest(base, in(bad)));
        }
    }

    @Test
    public void periodsPlacedByDuration() throws Exception {
        Manifest m = (Manifest) new MultiDispatcher(22).parseManifest(Uri.parse("http://localhost/static.mpd"),
                in("<MPD><Period duration=\"PT10S\"/><Period duration=\"PT5.5S\"/><Period/></MPD>"));
        // Periods without a start follow one another: 0, then 0 + 10 s, then 10 + 5.5 s; the last
        // period needs no duration.
        assertEquals(List.of(0L, 10000L, 15500L), List.of(m.getPeriod(0).startMs, m.getPeriod(1).startMs, m.getPeriod(2).startMs));
    }

    @Test
    public void manifestLoadCallback() throws Exception {
        DashMediaSource s = source(mpd("00", utc("direct", "2024-01-01T00:01:00Z"), "0", "10", "20"));
        s.refreshRunnable.run();
        // Nothing is applied right after refreshRunnable; the manifest only arrives once the main
        // looper runs.
        assertNull(s.manifest);
        // For the first manifest, the live edge equals its publish time T0.
        await(Duration.ZERO, () -> s.liveEdgeMs == T0);
        // The direct UTC timing value, T0 + 60 s, is split between liveOffsetMs and the load time.
        assertEquals(T0 + 60000, s.liveOffsetMs + s.lastLoadTimeMs);
        // the refresh reloads the same manifest: stale, retried 3 times, then dropped
        await(Duration.ofSeconds(1), () -> s.loadError != null);
        // staleCount counts the first stale reload plus the 3 retries.
        assertEquals(4, s.staleCount);
        assertTrue(s.loadError instanceof ManifestError);
        write("live.mpd", mpd("30", "<Location>next.mpd</Location>", "10", "20", "30"));
        s.refreshRunnable.run();
        await(Duration.ZERO, () -> s.staleCount == 0);
        // The new manifest's first period (start 10) is the old second one, so periodIdOffset
        // becomes 1.
        assertEquals(1, s.periodIdOffset);
        // The Location element makes later refreshes load next.mpd.
        assertTrue(s.manifestUri.toString().endsWith("/next.mpd"));
        // publishTime "30" moves the live edge to T0 + 30 s.
        assertEquals(T0 + 30000, s.liveEdgeMs);
        write("next.mpd", mpd("40", "", "10"));
        s.refreshRunnable.run();
        // next.mpd, with fewer periods, counts as stale once and is not applied, so the 3 periods
        // stay.
        await(Duration.ZERO, () -> s.staleCount == 1);
        assertEquals(3, s.manifest.periods.size());

        DashMediaSource u = source(mpd("00", utc("other", "x"), "0"));
        u.refreshRunnable.run();
        await(Duration.ZERO, () -> u.loadError != null);
        // A UTC timing scheme the source does not handle fails the load with this message.
        assertEquals("Unsupported UTC timing scheme", u.loadError.getMessage());
    }

    @Test
    public void loadErrorRetryPolicy() throws Exception {
        DashMediaSource s = source(mpd("00", utc("direct", "2024-01-01T00:01:00Z"), "0"));
        MultiDispatcher md = new MultiDispatcher(s, 10);
        ParsingLoadable l = new ParsingLoadable(s.dataSource, s.manifestUri, 4, new MultiDispatcher(22));
        for (IOException e : new IOException[] {new ParserException("p", null), new IOException(new DataException(2008))}) {
            // A parse error and a DataException with code 2008 are not retried, even at the first
            // error.
            assertFalse(md.onLoadError(l, 0, 0, e, 1).isRetry());
        }
        // Other errors are retried after a delay: 2000 ms at error count 3, and 5000 ms for a
        // DataException with code 2007 at count 9.
        assertEquals(2000, md.onLoadError(l, 0, 0, new IOException(), 3).retryDelayMs);
        assertEquals(5000, md.onLoadError(l, 0, 0, new DataException(2007), 9).retryDelayMs);
        // the loader retries after the delay: the first parse fails, the retry applies the manifest
        int[] calls = {0};
        // The parser throws only on its first call, so the manifest can only be applied by the
        // loader's retry.
        ParsingLoadable flaky = new ParsingLoadable(s.dataSource, s.manifestUri, 4, (uri, input) -> {
            if (calls[0]++ == 0) throw new IOException("flaky");
            return new MultiDispatcher(22).parseManifest(uri, input);
        });
        s.loader.startLoading(flaky, md, 3);
        await(Duration.ZERO, () -> s.liveEdgeMs == T0);
        // Two parses in all: the failed one and one successful retry.
        assertEquals(2, calls[0]);
    }

    @Test
    public void utcTimingLoadCallback() throws Exception {
        Uri time = write("time.txt", "2024-01-01T00:01:00.000Z");
        // Both HTTP timing schemes read the ISO time from the file URI.
        for (String scheme : new String[] {"http-iso", "http-xsdate"}) {
            DashMediaSource s = source(mpd("00", utc(scheme, time.toString()), "0"));
            s.refreshRunnable.run();
            await(Duration.ZERO, () -> s.liveEdgeMs == T0);
            // liveOffsetMs plus elapsed realtime gives the time in the file, T0 + 60 s.
            assertEquals(T0 + 60000, s.liveOffsetMs + SystemClock.elapsedRealtime());
        }
        DashMediaSource s = source(mpd("00", utc("http-xsdate", time + "-missing"), "0"));
        s.refreshRunnable.run();
        await(Duration.ZERO, () -> s.loadError != null);
        assertTrue(s.loadError instanceof FileNotFoundException);
        // The failed timing load leaves liveOffsetMs at Long.MIN_VALUE + 1.
        assertEquals(-9223372036854775807L, s.liveOffsetMs);
        ParsingLoadable l = new ParsingLoadable(s.dataSource, time, 5, new IsoParser());
        // The timing loader answers DONT_RETRY to an IOException at its first error.
        assertSame(loader.Loader.DONT_RETRY, new DispatchHandler(s, 12).onLoadError(l, 0, 0, new IOException(), 1));
    }

    @Test
    public void timeSyncLoadCallback() throws Exception {
        // The local server's answers run 3600000 ms ahead of the system clock, as the offset
        // assert below expects.
        SntpServer server = new SntpServer(3600000);
        // A system property points the SNTP client at the local server, and the finally block
        // clears it so other tests are not affected.
        System.setProperty("sntp.server", "127.0.0.1:" + server.port);
        try {
            DashMediaSource s = source(mpd("00", utc("ntp", "time.example"), "0"));
            s.refreshRunnable.run();
            await(Duration.ZERO, () -> s.liveEdgeMs == T0);
            // The server's offset shows up in the live offset within a 1000 ms tolerance.
            assertEquals(System.currentTimeMillis() + 3600000, s.liveOffsetMs + SystemClock.elapsedRealtime(), 1000);
            // nothing listening: the sync fails and the source gets the error
            server.stop();
            // A manifest with no UTCTiming element still leads to a sync, which now fails because
            // the server is stopped.
            DashMediaSource f = source(mpd("00", "", "0"));
            f.refreshRunnable.run();
            await(Duration.ZERO, () -> f.loadError != null);
            assertTrue(f.loadError instanceof PortUnreachableException || f.loadError instanceof SocketTimeoutException);
        } finally {
            System.clearProperty("sntp.server");
        }
        TimeSync.initialized = false;
        DashMediaSource s = new DashMediaSource();
        DispatchHandler callback = new DispatchHandler(0);
        ((SharedState) callback.target).content = s;
        callback.onLoadCompleted(() -> {}, 0, 0);
        // With TimeSync marked uninitialized, onLoadCompleted reports an error caused by
        // ConcurrentModificationException to the source.
        assertTrue(s.loadError.getCause() instanceof ConcurrentModificationException);
        // An error passed to onLoadError reaches the source unchanged and is not retried.
        assertFalse(callback.onLoadError(() -> {}, 0, 0, new IOException("x"), 1).isRetry());
        assertEquals("x", s.loadError.getMessage());
    }
}
