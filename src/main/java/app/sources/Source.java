/*
 * An empty marker interface that declares no methods.
 */
package app.sources;

public interface Source {
}
