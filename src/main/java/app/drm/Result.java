/*
 * An empty marker interface that declares no methods.
 */
package app.drm;

public interface Result {
}
