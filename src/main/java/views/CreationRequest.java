package views;

import java.nio.ByteBuffer;

/**
 * Arguments for creating a platform view: id, view type, position, optional size and direction,
 * display mode and creation parameters.
 */
public class CreationRequest {
    public final Integer id;
    public final String viewType;
    /**
     * top and left are not final, so code holding the request can change them later.
     */
    public double top;
    public double left;
    /**
     * Size and direction are boxed and may be null.
     */
    public Double width;
    public Double height;
    public Integer direction;
    public final int displayMode;
    public final ByteBuffer params;

    public CreationRequest(Integer id, String viewType, double top, double left, Double width, Double height, Integer direction, int displayMode, ByteBuffer params) {
        this.id = id;
        this.viewType = viewType;
        this.top = top;
        this.left = left;
        this.width = width;
        this.height = height;
        this.direction = direction;
        this.displayMode = displayMode;
        this.params = params;
    }
}
