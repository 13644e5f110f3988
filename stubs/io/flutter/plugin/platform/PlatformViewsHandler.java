// Stand-in for Flutter's platform-views channel handler: acts on the views its PlatformViewsController keeps;
// view types in hybridOnly fall back to hybrid composition (answer -2).
package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import views.CreationRequest;

public class PlatformViewsHandler {
    public PlatformViewsController controller;
    public final Set<String> hybridOnly = new HashSet<>();

    public PlatformViewsHandler(PlatformViewsController controller) {
        this.controller = controller;
    }

    private CreationRequest view(int id) {
        CreationRequest view = controller.views.get(id);
        if (view == null) {
            throw new IllegalStateException("No platform view " + id);
        }
        return view;
    }

    public long create(CreationRequest request) {
        PlatformViewsController.checkIdUnused(controller, request);
        boolean fallBack = hybridOnly.contains(request.viewType);
        controller.createView(request, !fallBack);
        return fallBack ? -2 : request.id;
    }

    public void resize(views.ResizeRequest request, results.ResultForwarder forwarder) {
        CreationRequest view = view(request.id);
        view.width = request.width;
        view.height = request.height;
        Map<String, Object> size = new HashMap<>();
        size.put("width", request.width);
        size.put("height", request.height);
        forwarder.run(size);
    }

    /**
     * Only checks that the view exists; Flutter's handler also clears the view's focus.
     */
    public void clearFocus(int id) {
        view(id);
    }

    public void setDirection(int id, int direction) {
        view(id).direction = direction;
    }

    public void offset(Integer id, Double top, Double left) {
        CreationRequest view = view(id);
        view.top = top;
        view.left = left;
    }

    public void dispose(int id) {
        view(id);
        controller.views.remove(id);
    }

    /**
     * Only checks that the view exists; Flutter dispatches the touch to the view as a MotionEvent.
     */
    public void onTouch(views.TouchEvent event) {
        view(event.viewId);
    }
}
