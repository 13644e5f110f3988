// Stand-in for the HTTP client's response: status code, message and body.
package com.bytedance.sdk.component.MY.IlO;

public class bWL {
    private final int code;
    private final String message;
    private final ea body;

    public bWL(int code, String message, ea body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public boolean tV() {
        return code >= 200 && code < 300;
    }

    public int EO() {
        return code;
    }

    public String Cc() {
        return message;
    }

    public ea vCE() {
        return body;
    }

    public void close() {
        if (body != null) {
            body.close();
        }
    }
}
