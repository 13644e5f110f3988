/*
 * Something holding a resource that a single close call releases.
 */
package app.dispatch;

public interface ResourceHandle {
    void close();
}
