// Stand-in for Flutter's hybrid-composition platform-view controller: keeps the created views by id.
package io.flutter.plugin.platform;

import android.os.Build;
import java.util.HashMap;
import java.util.Map;
import views.CreationRequest;

public class PlatformViewsController {
    public boolean synchronizeToNativeViewHierarchy;
    public final Map<Integer, CreationRequest> views = new HashMap<>();

    public static void ensureValidAndroidVersion(int minSdk) {
        if (Build.VERSION.SDK_INT < minSdk) {
            throw new IllegalStateException("Needs API level " + minSdk);
        }
    }

    public static void checkIdUnused(PlatformViewsController controller, CreationRequest request) {
        if (controller.views.containsKey(request.id)) {
            throw new IllegalStateException("Platform view " + request.id + " already exists");
        }
    }

    /**
     * Only stores the request; Flutter creates the view through its factory, throwing for
     * unregistered types.
     */
    public void createView(CreationRequest request, boolean textureLayer) {
        views.put(request.id, request);
    }
}
