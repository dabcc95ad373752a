/*
 * Starts the framework lifecycle, runs an optional callback, then blocks the calling thread until
 * JVM shutdown. A shutdown hook stops the lifecycle and releases a one-count latch, and that
 * release is what lets start return. startCommon and start() both delegate to
 * start(StarterCallback) with no callback.
 */
package kd.bos.service.starter;

import java.util.concurrent.CountDownLatch;

import kd.bos.framework.lifecycle.LifecycleManager;

/**
 * 服务启动器
 */
public class Starter {

    public static void startCommon() {
        start();
    }

    public static void start() {
        start(null);
    }

    public static void start(StarterCallback cb) {

        final CountDownLatch downLatch = new CountDownLatch(1);
        LifecycleManager.start();
        if (cb != null) {
            cb.call();
        }

        Runtime.getRuntime().addShutdownHook(new Thread() {

            @Override
            public void run() {
                try {
                    LifecycleManager.stop();
                } finally {
                    downLatch.countDown();
                }
            }
        });

        // 阻塞主线程，直到关闭钩子执行完毕
        while (downLatch.getCount() > 0L) {
            // Any exception or error thrown while waiting is swallowed, and the loop waits again
            // until the hook has counted down.
            try {
                downLatch.await();
            } catch (Exception | Error e) {

            }

        }

    }
}
