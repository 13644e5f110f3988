/*
 * Use-case settings that keep the options object they are given.
 */
package streamsharing;

import cameraconfig.Options;
import cameraconfig.UseCaseSettings;

public class StreamSharingSettings implements UseCaseSettings {
    public final Options options;

    public StreamSharingSettings(Options options) {
        this.options = options;
    }
}
