/*
 * Plain message with a response code and debug text, encoded by MessageCodec.
 */
package pigeon;

public class ResultMessage {
    public int responseCode;
    public String debugMessage;
}
