/*
 * Reads an MPD document with XmlPullParser into a StreamingManifest. Root attributes give the
 * dynamic flag, publish time and update period. A single pass over the remaining start tags then
 * picks up Location, UTCTiming and Period elements at any depth. durationMs turns xs:duration text
 * into milliseconds for the update period and for period timing. A document with no Period is
 * rejected.
 */
package app.streaming;

import android.net.Uri;
import app.manifest.Manifest;
import app.media.ParserException;
import app.timing.UtcTiming;
import app.util.Util;
import java.io.IOException;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Reads the MPD fields the DASH source uses. */
public class ManifestParser {
    /**
     * Groups 1–6 capture years, months, days, hours, minutes and seconds; an M before T means
     * months and an M after it means minutes. A leading minus sign does not match, so negative
     * durations throw.
     */
    private static final Pattern XS_DURATION = Pattern.compile(
            "P(?:([\\d.]+)Y)?(?:([\\d.]+)M)?(?:([\\d.]+)D)?(?:T(?:([\\d.]+)H)?(?:([\\d.]+)M)?(?:([\\d.]+)S)?)?");
    /**
     * Seconds per unit, in the same order as the six groups; a year counts as 365.2425 days and a
     * month as 30.436875 days.
     */
    private static final double[] UNIT_SECONDS = {31556952, 2629746, 86400, 3600, 60, 1};

    private final String baseUri;

    public ManifestParser(String baseUri) {
        this.baseUri = baseUri;
    }

    public Object parse(XmlPullParser xml) throws XmlPullParserException, IOException {
        StreamingManifest manifest = new StreamingManifest();
        // nextTag skips whitespace and comments to reach the first element, which must be MPD.
        if (xml.nextTag() != XmlPullParser.START_TAG || !"MPD".equals(xml.getName())) {
            throw new ParserException("Not an MPD", null);
        }
        manifest.isDynamic = "dynamic".equals(xml.getAttributeValue(null, "type"));
        String publishTime = xml.getAttributeValue(null, "publishTime");
        if (publishTime != null) {
            // publishTime is kept in seconds, so the parsed value is divided by 1000;
            // DashMediaSource multiplies it back.
            manifest.publishTime = Util.parseXsDateTime(publishTime) / 1000;
        }
        // An absent minimumUpdatePeriod gives 0, which DashMediaSource replaces with a 5000 ms
        // refresh delay.
        manifest.minUpdatePeriodMs = durationMs(xml.getAttributeValue(null, "minimumUpdatePeriod"), 0);
        // A Period without @start starts where the previous one ends: its start plus its @duration.
        long nextStartMs = 0;
        // Scans every remaining event while ignoring nesting, so a Period inside any element is
        // still counted.
        for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            switch (xml.getName()) {
                case "Location":
                    // A relative Location is resolved against baseUri, so a bare file name
                    // replaces the last path segment of the base.
                    manifest.location = Uri.parse(URI.create(baseUri).resolve(xml.nextText().trim()).toString());
                    break;
                case "UTCTiming":
                    // A later UTCTiming replaces an earlier one, so only the last one is kept.
                    manifest.utcTiming = new UtcTiming(xml.getAttributeValue(null, "schemeIdUri"), xml.getAttributeValue(null, "value"));
                    break;
                case "Period":
                    // Example: a first Period with duration PT30S starts at 0 and sets nextStartMs
                    // to 30000, so a following Period without start begins at 30000; a Period with
                    // no duration leaves the next start equal to its own.
                    long startMs = durationMs(xml.getAttributeValue(null, "start"), nextStartMs);
                    nextStartMs = startMs + durationMs(xml.getAttributeValue(null, "duration"), 0);
                    manifest.periods.add(new Manifest.Period(startMs));
                    break;
                default:
                    break;
            }
        }
        if (manifest.periods.isEmpty()) {
            throw new ParserException("No periods found", null);
        }
        return manifest;
    }

    private static long durationMs(String value, long defaultMs) throws ParserException {
        // null means the attribute is absent, so the caller's default is returned.
        if (value == null) {
            return defaultMs;
        }
        // matches requires the whole trimmed string to fit, so P1DT2H passes while 1.5S throws; a
        // bare P or PT passes and yields 0.
        Matcher m = XS_DURATION.matcher(value.trim());
        if (!m.matches()) {
            throw new ParserException("Invalid duration: " + value, null);
        }
        double seconds = 0;
        // Example: P1DT2H30M sums 86400 + 7200 + 1800 = 95400 s, which is returned as 95400000 ms.
        for (int i = 0; i < UNIT_SECONDS.length; i++) {
            if (m.group(i + 1) != null) {
                // Fractions such as 1.5 parse here, but text such as 1.2.3 fits the pattern and
                // then throws NumberFormatException.
                seconds += Double.parseDouble(m.group(i + 1)) * UNIT_SECONDS[i];
            }
        }
        // Rounds to the nearest millisecond, so PT0.0004S gives 0.
        return Math.round(seconds * 1000);
    }
}
