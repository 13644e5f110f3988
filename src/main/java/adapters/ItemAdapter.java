/*
 * Keeps a fixed reference to the ItemHost it was constructed with.
 */
package adapters;

public class ItemAdapter {
    public final ui.ItemHost host;

    public ItemAdapter(ui.ItemHost host) {
        this.host = host;
    }
}
