package rtsp;

import app.dispatch2.DispatchHandler;
import common.SharedState;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import multimaps.ValueList;
import multimaps.ValueMap;
import multimaps.ValuesBuilder;

/** The RTSP headers a DispatchHandler (type 21) has collected: normalised name to its values, in order. */
public class HeaderSet {
    /**
     * The capitalising rule below would misspell these names, for example turning CSeq into Cseq
     * and RTP-Info into Rtp-Info.
     */
    private static final String[] IRREGULAR = {"CSeq", "RTP-Info", "WWW-Authenticate"};
    public final Map<String, ValueList> headers;

    public HeaderSet(DispatchHandler builder) {
        Map<String, ValueList> map = new LinkedHashMap<>();
        ValueMap values = (ValueMap) ((SharedState) builder.target).content;
        // A builder with no collected headers gives an empty map.
        if (values != null) {
            for (Map.Entry<String, ValuesBuilder> entry : values.entrySet()) {
                map.put(entry.getKey(), entry.getValue().build());
            }
        }
        // A read-only view of a map nothing else holds, so it never changes.
        headers = Collections.unmodifiableMap(map);
    }

    /** The canonical spelling of a header name, so that its case variants are one header. */
    public static String normalizeName(String name) {
        for (String irregular : IRREGULAR) {
            if (irregular.equalsIgnoreCase(name)) {
                return irregular;
            }
        }
        StringBuilder out = new StringBuilder(name.length());
        boolean wordStart = true;
        // Upper-cases the first letter and each letter after a hyphen: content-LENGTH becomes
        // Content-Length. An empty name stays empty.
        for (char c : name.toCharArray()) {
            out.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            wordStart = c == '-';
        }
        return out.toString();
    }
}
