package views;

// A motion event sent for a platform view, field by field as it arrives.
public class TouchEvent {
    /**
     * A motion event's fields for a platform view, each stored unchanged from the constructor and
     * fixed afterwards. Boxed fields may be null, and unboxing one then throws.
     */
    public final Integer viewId, action, pointerCount, metaState, buttonState, deviceId, edgeFlags, source, flags;
    /**
     * Typed as Number, so the value can be any numeric type.
     */
    public final Number downTime, eventTime;
    /**
     * Left untyped; their structure depends on the code that builds and reads the event.
     */
    public final Object pointerProperties, pointerCoords;
    public final float xPrecision, yPrecision;
    /**
     * Primitive, so it always has a value.
     */
    public final long motionEventId;

    public TouchEvent(Integer viewId, Number downTime, Number eventTime, Integer action, Integer pointerCount, Object pointerProperties, Object pointerCoords, Integer metaState, Integer buttonState, float xPrecision, float yPrecision, Integer deviceId, Integer edgeFlags, Integer source, Integer flags, long motionEventId) {
        this.viewId = viewId;
        this.downTime = downTime;
        this.eventTime = eventTime;
        this.action = action;
        this.pointerCount = pointerCount;
        this.pointerProperties = pointerProperties;
        this.pointerCoords = pointerCoords;
        this.metaState = metaState;
        this.buttonState = buttonState;
        this.xPrecision = xPrecision;
        this.yPrecision = yPrecision;
        this.deviceId = deviceId;
        this.edgeFlags = edgeFlags;
        this.source = source;
        this.flags = flags;
        this.motionEventId = motionEventId;
    }
}
