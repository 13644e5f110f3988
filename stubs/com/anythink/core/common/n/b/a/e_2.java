// Stand-in for the ad SDK's thread factory: makes named threads.
package com.anythink.core.common.n.b.a;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class e_2 implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "e_2-" + count.incrementAndGet());
    }
}
