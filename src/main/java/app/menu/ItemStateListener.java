/*
 * Told when an item becomes active or inactive, and asked whether the item may be dismissed.
 */
package app.menu;

public interface ItemStateListener {
    void onItemStateChanged(ViewHolder item, boolean active);

    boolean canDismiss(ViewHolder item);
}
