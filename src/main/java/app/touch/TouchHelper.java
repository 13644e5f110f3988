/*
 * Holds two public mutable references, an item-state listener and a view holder, both null until
 * assigned.
 */
package app.touch;

import app.menu.ItemStateListener;
import app.menu.ViewHolder;

public class TouchHelper {
    public ItemStateListener listener;
    public ViewHolder selected;
}
