/*
 * Provides static helpers for null-tolerant string equality and for parsing xs:dateTime text to
 * UTC epoch milliseconds. The parser matches the trimmed text, builds the whole-second instant
 * from the date and time groups as UTC, adds any fraction, then removes any zone offset.
 */
package app.util;

import android.os.Build;
import app.media.ParserException;
import java.time.LocalDateTime;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
    public static int SDK_INT = Build.VERSION.SDK_INT;

    private static final Pattern XS_DATE_TIME = Pattern.compile(
            "(\\d{4})-(\\d\\d)-(\\d\\d)[Tt](\\d\\d):(\\d\\d):(\\d\\d)(?:\\.(\\d+))?(?:[Zz]|([+-])(\\d\\d):?(\\d\\d))?");

    public static boolean stringEquals(String a, String b) {
        return Objects.equals(a, b);
    }

    /** xs:dateTime to UTC epoch ms; no zone means UTC. */
    public static long parseXsDateTime(String value) throws ParserException {
        Matcher m = XS_DATE_TIME.matcher(value.trim());
        if (!m.matches()) {
            throw new ParserException("Invalid date/time format: " + value, null);
        }
        long ms = LocalDateTime.of(num(m, 1), num(m, 2), num(m, 3), num(m, 4), num(m, 5), num(m, 6))
                .toEpochSecond(java.time.ZoneOffset.UTC) * 1000;
        if (m.group(7) != null) {
            // The long cast truncates digits past milliseconds, so ".1239" gives 123.9, which
            // becomes 123 ms.
            ms += (long) (Double.parseDouble("0." + m.group(7)) * 1000);
        }
        if (m.group(8) != null) {
            long offsetMs = (num(m, 9) * 60L + num(m, 10)) * 60000;
            // For "+02:00" local time is ahead of UTC, so 7,200,000 ms is subtracted; a minus sign
            // adds it instead.
            ms -= m.group(8).equals("+") ? offsetMs : -offsetMs;
        }
        return ms;
    }

    private static int num(Matcher m, int group) {
        return Integer.parseInt(m.group(group));
    }
}
