package menu;

import android.view.View;
import android.widget.PopupMenu;

/** Shows the overflow items in a popup anchored at the overflow button. */
public class OverflowMenuPresenter {
    public final PopupMenu popup;

    public OverflowMenuPresenter(View anchor) {
        // Created once with the anchor; every showing reuses this popup and its items.
        popup = new PopupMenu(anchor.getContext(), anchor);
    }

    public boolean showOverflowMenu() {
        popup.show();
        return true;
    }
}
