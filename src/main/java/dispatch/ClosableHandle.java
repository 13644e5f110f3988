/*
 * Contract for a handle whose close may throw any checked exception.
 */
package dispatch;

public interface ClosableHandle {
    void close() throws Exception;
}
