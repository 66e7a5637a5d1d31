package playservices;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashSet;

import playtasks.ValvoLixResultCallback;
import valvolix.ValvoLixException;

/**
 * The connection to a Play Store service, bound with a real bindService. Requests run on its own
 * handler thread; they wait until the service is connected, and the service is unbound once
 * every request has been answered. If binding fails or the service goes away, the waiting
 * requests fail with error -5.
 */
public final class PlayServicesClient {
    private final Context context;
    private final Intent intent;
    private Handler handler;

    // Touched only on the handler thread.
    private final ArrayList<Runnable> pending = new ArrayList<>();
    private final HashSet<ValvoLixResultCallback> calls = new HashSet<>();
    private ServiceConnection connection;
    private IBinder service;

    public PlayServicesClient(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("ValvoLixService", android.os.Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    /**
     * The bound service's Binder, or null while not connected.
     */
    public IBinder getService() {
        return service;
    }

    /**
     * On the handler thread: runs request now if the service is connected, else once it is,
     * binding first. call stays open until finish(call).
     */
    public void execute(Runnable request, ValvoLixResultCallback call) {
        calls.add(call);
        if (service != null) {
            request.run();
            return;
        }
        pending.add(request);
        if (connection == null) {
            connection = new Connection();
            boolean bound = false;
            try {
                bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                if (!bound) {
                    // A binding that failed is still released.
                    context.unbindService(connection);
                }
            } catch (SecurityException e) {
                // Not allowed to bind: handled as a failed binding.
            }
            if (!bound) {
                connection = null;
                fail();
            }
        }
    }

    /**
     * From any thread: call has its answer. The service is unbound when no call is left open.
     */
    public void finish(ValvoLixResultCallback call) {
        getHandler().post(() -> {
            calls.remove(call);
            if (calls.isEmpty()) {
                unbind();
            }
        });
    }

    private void unbind() {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        service = null;
    }

    private void fail() {
        for (ValvoLixResultCallback call : calls) {
            call.setException(new ValvoLixException(-5));
        }
        calls.clear();
        pending.clear();
    }

    private final class Connection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            getHandler().post(() -> {
                if (connection != this) {
                    return;
                }
                service = binder;
                for (Runnable request : pending) {
                    request.run();
                }
                pending.clear();
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            getHandler().post(() -> {
                if (connection != this) {
                    return;
                }
                unbind();
                fail();
            });
        }
    }
}
