package mainui;

import android.os.Build;

import app.json.JsonObject;
import app.util.AppInfo;
import app.util.ViewUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Default uncaught-exception handler of the process. It writes files/crashreport.json, whose
 * presence makes the next start offer to restore the session, then hands the exception to the
 * handler that was the default before, which ends the process.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler previous;

    public CrashHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second MainActivity installs a second handler; it chains to the first one's
        // predecessor, so the report is written once.
        this.previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        try {
            if (AppInfo.appContext != null) {
                StringWriter trace = new StringWriter();
                throwable.printStackTrace(new PrintWriter(trace));
                JsonObject report = new JsonObject();
                report.putNumber("TIME", System.currentTimeMillis());
                report.putString("THREAD", thread.getName());
                report.putString("VERSION", AppInfo.getVersionName());
                report.putNumber("VERSION_CODE", AppInfo.getVersionCode());
                report.putNumber("SDK_INT", Build.VERSION.SDK_INT);
                report.putString("EXCEPTION", throwable.toString());
                report.putString("STACK_TRACE", trace.toString());
                ViewUtils.writeJson(report, "crashreport.json");
            }
        } catch (Throwable ignored) {
            // The report is best effort; the crash itself still goes to the previous handler.
        }
        if (this.previous != null) {
            this.previous.uncaughtException(thread, throwable);
        }
    }
}
