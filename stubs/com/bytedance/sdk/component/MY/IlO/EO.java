// Stand-in for the HTTP client's callback: told of a transport failure or of a response.
package com.bytedance.sdk.component.MY.IlO;

import java.io.IOException;

public interface EO {
    void IlO(MY_2 call, IOException e);

    void IlO(MY_2 call, bWL response);
}
