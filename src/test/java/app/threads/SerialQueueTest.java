/*
 * Checks that SerialQueue runs jobs one at a time, in submission order, on one thread that is not
 * the caller's. submit must hand back an AsyncTask2 whose get returns the callable's result. A job
 * must also be able to wait on another job of the same queue without hanging.
 */
package app.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import app.async.AsyncTask2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SerialQueueTest {

    @Test
    public void jobsRunOneAtATimeInQueueOrderOnTheQueueThread() throws Exception {
        SerialQueue queue = new SerialQueue(3);
        // The list and set are synchronized because jobs add to them on the queue's thread while
        // the test thread later reads them.
        List<String> order = Collections.synchronizedList(new ArrayList<>());
        Set<Thread> threads = Collections.synchronizedSet(new HashSet<>());

        // The first job is slow: a later job that ran on another thread or at once would pass it.
        queue.execute(() -> {
            threads.add(Thread.currentThread());
            sleep(100);
            order.add("c0");
        });
        AsyncTask2 fromCallable = queue.submit(() -> {
            threads.add(Thread.currentThread());
            order.add("b1");
            return "b1 result";
        });
        queue.execute(() -> {
            threads.add(Thread.currentThread());
            // A job that waits for another job of its own queue must not hang.
            order.add((String) queue.submit(() -> "inner").get());
            order.add("c2");
        });
        AsyncTask2 last = queue.submit(() -> {
            threads.add(Thread.currentThread());
            order.add("b3");
            return 3;
        });

        // Getting the last job first means every earlier job has finished before the order is
        // checked.
        assertEquals(3, last.get());
        assertEquals("b1 result", fromCallable.get());
        assertEquals(List.of("c0", "b1", "inner", "c2", "b3"), order);
        // One thread in the set means every job that recorded its thread ran on the same one.
        assertEquals(1, threads.size());
        assertNotSame(Thread.currentThread(), threads.iterator().next());
    }

    /**
     * Restores the interrupt flag rather than dropping it.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
