package loading;

import java.io.IOException;
import java.io.InputStream;

// Loads one chunk: reads its stream to the end.
public class ChunkLoadable implements loader.Loadable {
    private final InputStream source;
    public byte[] data;

    public ChunkLoadable(InputStream source) {
        this.source = source;
    }

    @Override
    public void load() throws IOException {
        // Closes the source after reading or on failure; data stays unset if reading fails.
        try (InputStream in = source) {
            data = in.readAllBytes();
        }
    }
}
