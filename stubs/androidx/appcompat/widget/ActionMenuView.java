// Stand-in for appcompat's ActionMenuView: the menu view whose presenter shows the overflow menu.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;
import menu.OverflowMenuPresenter;

public class ActionMenuView extends LinearLayout {
    public OverflowMenuPresenter mPresenter;

    public ActionMenuView(Context context) {
        super(context);
    }
}
