/*
 * Reports a minimum retry count of 3 for every data type.
 */
package app.loader;

public class LoadPolicy {
    public int getMinimumRetryCount(int dataType) {
        return 3;
    }
}
