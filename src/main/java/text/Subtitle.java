package text;

import java.util.List;

/**
 * Looks up subtitle events and cues by time and by event index.
 */
public interface Subtitle {
    int nextEventIndex(long timeUs);

    long eventTime(int index);

    List cuesAt(long timeUs);

    int number();
}
