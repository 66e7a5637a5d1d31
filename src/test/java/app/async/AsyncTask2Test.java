/*
 * Checks AsyncTask2 delivery. A result completed on a worker thread reaches a MainThreadCallback
 * only once the main looper runs. Callbacks attached after completion get the first stored result
 * straight away, and get() returns that same result.
 */
package app.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import app.util.MainThreadCallback;
import app.util.ResultCallback;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncTask2Test {

    /** Records each result it gets and the thread it got it on. */
    static final class Recorder extends MainThreadCallback {
        /**
         * Filled in call order; threads holds, at the same index, the thread each result arrived
         * on.
         */
        final List<Object> results = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        @Override
        public void handle(Object result) {
            results.add(result);
            threads.add(Thread.currentThread());
        }
    }

    /**
     * Sets the static main thread and handler that ViewUtils holds, pointing both at Robolectric's
     * main looper.
     */
    @Before
    public void setUpMainThread() {
        // What BaseActivity.onCreate sets up in the app.
        ViewUtils.mainThread = Looper.getMainLooper().getThread();
        ViewUtils.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Test
    public void resultCompletedOnWorkerReachesMainThreadCallbackOnMainLooper() throws Exception {
        AsyncTask2<String> task = new AsyncTask2<>();
        Recorder recorder = new Recorder();
        task.then(recorder);

        Thread worker = new Thread(() -> task.complete("page title"));
        worker.start();
        // join makes complete() finish before the assertions, so the empty list below shows
        // delivery was posted rather than run on the worker.
        worker.join();

        // Waits for the main looper, not delivered on the worker.
        assertEquals(0, recorder.results.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("page title"), recorder.results);
        assertSame(Looper.getMainLooper().getThread(), recorder.threads.get(0));
        assertEquals("page title", task.get());
    }

    @Test
    public void callbackAddedAfterCompletionGetsTheFirstResultAtOnce() throws Exception {
        AsyncTask2<Object> task = new AsyncTask2<>();
        Thread worker = new Thread(() -> {
            task.complete(null);
            // A second complete() leaves the stored result unchanged, as the asserts below expect
            // null, not "ignored".
            task.complete("ignored");
        });
        worker.start();
        worker.join();

        Recorder onMain = new Recorder();
        // No looper idle follows: a callback attached after completion is called during then()
        // itself, whether it is a MainThreadCallback or a plain ResultCallback.
        task.then(onMain);
        List<Object> plain = new ArrayList<>();
        task.then(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                plain.add(result);
            }
        });

        assertEquals(1, onMain.results.size());
        assertNull(onMain.results.get(0));
        assertEquals(1, plain.size());
        assertNull(plain.get(0));
        assertNull(task.get());
    }
}
