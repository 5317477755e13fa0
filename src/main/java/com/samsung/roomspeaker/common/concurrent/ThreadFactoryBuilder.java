/*
 * Thread factories made through the nested Builder. Each factory counts its own threads from 0
 * with an AtomicInteger, so the numbers stay unique and in creation order even when threads are
 * requested at the same time.
 */
package com.samsung.roomspeaker.common.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory whose threads are named by a format with one %d, filled with a running count.
 */
public class ThreadFactoryBuilder implements ThreadFactory {
    private final String nameFormat;
    private final AtomicInteger count = new AtomicInteger();

    private ThreadFactoryBuilder(String nameFormat) {
        this.nameFormat = nameFormat;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // A format without %d gives every thread the same name, because String.format ignores
        // extra arguments.
        return new Thread(runnable, String.format(nameFormat, count.getAndIncrement()));
    }

    public static class Builder {
        private String nameFormat = "pool-thread-%d";

        public Builder setNameFormat(String nameFormat) {
            this.nameFormat = nameFormat;
            return this;
        }

        public ThreadFactoryBuilder build() {
            return new ThreadFactoryBuilder(nameFormat);
        }
    }
}
