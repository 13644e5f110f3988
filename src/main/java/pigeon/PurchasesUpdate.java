/*
 * Plain message with a result and a purchase list, sent through MessageCodec.
 */
package pigeon;

import java.util.List;

public class PurchasesUpdate {
    public ResultMessage result;
    public List purchases;
}
