package channelsupport;

import messaging.BinaryMessenger.BinaryReply;
import messaging.StandardMethodCodec;

/** Answers a method call: success and error go back as encoded envelopes, notImplemented as an empty reply. */
public class ReplyAdapter implements channels.MethodReply, app.result.ResultWrapper {
    private final BinaryReply reply;
    private final StandardMethodCodec codec;

    /**
     * Replies go to the same reply, encoded with this codec.
     */
    public ReplyAdapter(BinaryReply reply, StandardMethodCodec codec) {
        this.reply = reply;
        this.codec = codec;
    }

    @Override
    public void success(Object result) {
        // The result must be a type the codec can encode.
        reply.reply(codec.encodeSuccessEnvelope(result));
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        // The code, message and details are all encoded together, so the details must also be
        // encodable.
        reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
    }

    @Override
    public void notImplemented() {
        reply.reply(null);
    }
}
