/*
 * Text view that turns its own redraw count into a per-second rate. Draws are counted until 500 ms
 * have passed, then the count becomes a sample, the four newest samples are kept and a TaskRunner
 * is posted to the view.
 */
package app.browser2;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import app.ui.TaskRunner;

import java.util.LinkedList;

public final class SpeedTextView extends TextView
{
    private static final NavigationManager appState = NavigationManager.INSTANCE;

    public long lastSampleTime = 0L;
    public int bytesSinceSample = 0;
    public final LinkedList<Float> speedSamples = new LinkedList<>();

    public SpeedTextView(Context context) {super(context,null);}

    @Override
    public final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        final long now = System.currentTimeMillis();
        // On the first draw lastSampleTime is 0, so a sample is taken at once and is close to
        // zero.
        final long       elapsed = now - lastSampleTime;
        // 500msごとにサンプリングする
        if (elapsed >= 500L)
        {
            // Example: 30 counted draws over 600 ms give 30 * 1000 / 600 = 50 per second; the
            // product is formed as a long before the float division.
            final float speed = (float)(bytesSinceSample * 1000L) / elapsed;
            speedSamples.offer(speed);
            while (speedSamples.size() > 4) speedSamples.remove();

            lastSampleTime = now;
            bytesSinceSample = 0;

            post(new TaskRunner(12, this));
        }
        else
        {
            // The draw that closes a window is not counted, because the counter restarts at zero
            // after it.
            bytesSinceSample++;
        }
    }
}
