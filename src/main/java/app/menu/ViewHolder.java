/*
 * An empty base type for list items, which ActiveViewHolder extends.
 */
package app.menu;

public class ViewHolder {
}
