/*
 * Contract for listing text actions and running one on given text, answering through a result
 * wrapper.
 */
package app.textprocessing;

import app.result.ResultWrapper;
import java.util.HashMap;

public interface TextProcessor {
    HashMap queryTextActions();

    void processText(String actionId, String text, boolean readOnly, ResultWrapper result);
}
