package common;

public class SharedState {
    public final int kind;
    public volatile Object content;

    public SharedState(int kind, boolean shared) {
        this.kind = kind;
    }

    public void proceed() {
    }
}
