package views;

/**
 * Immutable request to resize a platform view; the boxed sizes may be null.
 */
public class ResizeRequest {
    public final Integer id;
    public final Double width;
    public final Double height;

    public ResizeRequest(Integer id, Double width, Double height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }
}
