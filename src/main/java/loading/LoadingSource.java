/*
 * Mutable holder of a released flag and a session handle.
 */
package loading;

public class LoadingSource {
    public boolean released;
    public support.SessionHandle handle;
}
