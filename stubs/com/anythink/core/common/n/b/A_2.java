// Stand-in for an ad SDK's reply adapter: hands a channel's decoded answer to its callback.
package com.anythink.core.common.n.b;

import replies.ReplyCallback;

public class A_2 implements channels.BasicChannel.Reply {
    private final ReplyCallback callback;

    public A_2(ReplyCallback callback, int kind) {
        this.callback = callback;
    }

    @Override
    public void reply(Object reply) {
        callback.invoke(reply);
    }
}
