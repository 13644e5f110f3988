/*
 * An empty class with no fields or methods of its own.
 */
package media;

public class TrackGroup {
}
