// Stand-in for the HTTP client's response body: its length and its stream.
package com.bytedance.sdk.component.MY.IlO;

import java.io.IOException;
import java.io.InputStream;

public class ea {
    private final InputStream stream;
    private final long length;

    public ea(InputStream stream, long length) {
        this.stream = stream;
        this.length = length;
    }

    public long IlO() {
        return length;
    }

    public InputStream EO() {
        return stream;
    }

    public void close() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {
        }
    }
}
