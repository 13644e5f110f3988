/*
 * A unit of blocking work whose load may fail with an IOException.
 */
package loader;

import java.io.IOException;

public interface Loadable {
    void load() throws IOException;
}
