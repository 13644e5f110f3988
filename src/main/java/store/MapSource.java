package store;

import java.util.Map;

/**
 * Gives out a map on request.
 */
public interface MapSource {
    Map snapshot();
}
