package playtasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Holds the executor that runs task calls on the main thread.
 */
public final class ValvoLixHolder implements Executor {
    public static final ValvoLixHolder instance = new ValvoLixHolder();

    @Override
    public void execute(Runnable command) {
        new Handler(Looper.getMainLooper()).post(command);
    }
}
