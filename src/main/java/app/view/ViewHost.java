/*
 * Declares a single operation for setting the pointer icon shown over a view.
 */
package app.view;

import android.view.PointerIcon;

public interface ViewHost {
    void setPointerIcon(PointerIcon icon);
}
