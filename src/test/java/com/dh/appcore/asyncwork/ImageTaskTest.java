/*
 * Tests two rules of AsyncImageBitmapTask and the url-task registry in BitmapCache by calling
 * run() directly, without a pool. The first test makes the load throw an Error and checks that the
 * url is no longer marked as loading. The second starts four tasks for the same url at the same
 * moment, for fifty rounds, and records the largest number of loads that ran at once.
 */
package com.dh.appcore.asyncwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dh.appcore.bitmap.BitmapCache;
import com.dh.appcore.bitmap.LoadBitmapAction;
import com.norraria.ordergoods.AppTestBase;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

public class ImageTaskTest extends AppTestBase {

    /** An Error such as OutOfMemoryError in a load still frees the url for the later loads of it. */
    @Test
    public void aLoadEndingInAnErrorFreesItsUrl() {
        String url = "http://127.0.0.1/img/big.png";
        // Overriding asyncHttpDo replaces the network step, so no request is sent and the null
        // view and callback are never used.
        LoadBitmapAction tooBig = new LoadBitmapAction(null, url, null) {
            @Override
            public Object asyncHttpDo() {
                throw new OutOfMemoryError();
            }
        };
        // The Error is expected to leave run(); catching it lets the test check the registry
        // afterwards.
        try {
            new AsyncImageBitmapTask(null, "1", tooBig, null).run();
        } catch (OutOfMemoryError expected) {
        }
        assertFalse(BitmapCache.getInstance().containsUrlPathTask(url));
    }

    /** Tasks for one url started together on several threads load it one after another. */
    @Test
    public void loadsOfOneUrlRunOneAtATime() throws Exception {
        // running counts the loads in progress; most keeps the highest value running reached in
        // any round.
        AtomicInteger running = new AtomicInteger(), most = new AtomicInteger();
        for (int round = 0; round < 50; round++) {
            // Each round uses its own url, so one round's registry entry cannot affect the next.
            LoadBitmapAction load = new LoadBitmapAction(null, "http://127.0.0.1/img/p" + round + ".png", null) {
                @Override
                public Object asyncHttpDo() {
                    most.accumulateAndGet(running.incrementAndGet(), Math::max);
                    // The 5 ms pause widens the overlap window, so two loads running together
                    // would push most to 2 or more.
                    LockSupport.parkNanos(5000000);
                    running.decrementAndGet();
                    return null;
                }
            };
            // The latch holds back all four threads until every one is started, so their run()
            // calls begin as close together as possible.
            CountDownLatch start = new CountDownLatch(1);
            Thread[] threads = new Thread[4];
            for (int i = 0; i < threads.length; i++) {
                AsyncImageBitmapTask task = new AsyncImageBitmapTask(null, "1", load, null);
                threads[i] = new Thread(() -> {
                    try {
                        start.await();
                    } catch (InterruptedException e) {
                    }
                    task.run();
                });
                threads[i].start();
            }
            start.countDown();
            for (Thread thread : threads) {
                thread.join();
            }
        }
        assertEquals(1, most.get());
    }
}
