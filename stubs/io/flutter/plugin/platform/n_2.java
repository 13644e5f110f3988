// Stand-in for Flutter's platform-views controller: acts on the views its o_2 (a_5) keeps;
// view types in hybridOnly fall back to hybrid composition (answer -2).
package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import views.CreationRequest;

public class n_2 {
    public Object a_5;
    public final Set<String> hybridOnly = new HashSet<>();

    public n_2(o_2 controller) {
        this.a_5 = controller;
    }

    private CreationRequest view(int id) {
        CreationRequest view = ((o_2) a_5).views.get(id);
        if (view == null) {
            throw new IllegalStateException("No platform view " + id);
        }
        return view;
    }

    public long d(CreationRequest request) {
        o_2.a((o_2) a_5, request);
        boolean fallBack = hybridOnly.contains(request.viewType);
        ((o_2) a_5).b(request, !fallBack);
        return fallBack ? -2 : request.id;
    }

    public void j(views.ResizeRequest request, results.ResultForwarder forwarder) {
        CreationRequest view = view(request.id);
        view.width = request.width;
        view.height = request.height;
        Map<String, Object> size = new HashMap<>();
        size.put("width", request.width);
        size.put("height", request.height);
        forwarder.run(size);
    }

    public void c(int id) {
        view(id);
    }

    public void k(int id, int direction) {
        view(id).direction = direction;
    }

    public void g(Integer id, Double top, Double left) {
        CreationRequest view = view(id);
        view.top = top;
        view.left = left;
    }

    public void e(int id) {
        view(id);
        ((o_2) a_5).views.remove(id);
    }

    public void h(views.TouchEvent event) {
        view(event.viewId);
    }
}
