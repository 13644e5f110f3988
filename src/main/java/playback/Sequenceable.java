/*
 * Marker type for parts that report track state changes, as ChildPeriod does.
 */
package playback;

public interface Sequenceable {
}
