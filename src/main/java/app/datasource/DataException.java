/*
 * An IOException that carries an integer error code and leaves the message unset.
 */
package app.datasource;

import java.io.IOException;

public class DataException extends IOException {
    public final int errorCode;

    public DataException(int errorCode) {
        this.errorCode = errorCode;
    }
}
