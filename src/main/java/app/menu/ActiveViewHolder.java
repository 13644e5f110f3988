package app.menu;

// An item whose handle shows an overlay while it is active; owner is the list it belongs to.
public class ActiveViewHolder extends ViewHolder {
    public final Handle handle = new Handle();
    public Object owner;

    public static class Handle {
        public final Overlay overlay = new Overlay();

        public Overlay getOverlay() {
            return overlay;
        }
    }

    public static class Overlay {
        public boolean active;

        /**
         * Only stores the flag.
         */
        public void setActive(boolean active) {
            this.active = active;
        }
    }
}
