/*
 * Runs the startup initializers listed in a metadata bundle, creating each one once, dependencies
 * first, and caching every result. getInstance gives the single shared instance.
 * discoverAndInitialize collects the Initializer classes whose bundle value matches the startup
 * marker string and passes each to doInitialize. doInitialize walks dependencies depth-first,
 * tracks the classes in progress to catch cycles, and stores each result in the initialized map
 * for reuse.
 */
package startup;

import androidx.tracing.Trace;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.startup.StartupException;
import androidx.startup.Initializer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import jp.co.garlerio.android.ralneno.R;

public final class AppInitializer {
    public static volatile AppInitializer INSTANCE;
    public final HashSet<Class<? extends Initializer<?>>> discovered;
    public final HashMap<Class<?>, Object> initialized;
    public final Context appContext;

    public static final Object LOCK = new Object();

    public AppInitializer(Context context) {
        // Only the application context is kept, so the shared instance holds no shorter-lived
        // context.
        this.appContext = context.getApplicationContext();
        this.discovered = new HashSet<>();
        this.initialized = new HashMap<>();
    }

    public static AppInitializer getInstance(Context context) {
        // Double-checked locking on the volatile field: the lock is taken only while no instance
        // exists, and the second check stops two threads from both creating one.
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new AppInitializer(context);
                }
            }
        }
        return INSTANCE;
    }

    public final void discoverAndInitialize(Bundle bundle) {
        try {
            String sentinelTag = this.appContext.getString(R.string.androidx_startup);
            if (bundle != null) {
                HashSet<Class<?>> initializing = new HashSet<>();
                HashSet<Class<? extends Initializer<?>>> discovered = this.discovered;
                for (String key : bundle.keySet()) {
                    // Only keys whose value equals the marker string are loaded as classes; all
                    // other entries are ignored.
                    if (sentinelTag.equals(bundle.getString(key, null))) {
                        Class<?> configurationClass = Class.forName(key);
                        // Classes that do not implement Initializer are skipped. An unknown class
                        // name throws ClassNotFoundException, which is wrapped in StartupException.
                        if (Initializer.class.isAssignableFrom(configurationClass)) {
                            discovered.add((Class<? extends Initializer<?>>) configurationClass);
                        }
                    }
                }
                for (Class<?> component : discovered) {
                    doInitialize(component, initializing);
                }
            }
        } catch (ClassNotFoundException exception) {
            throw new StartupException(exception);
        }
    }

    public final Object doInitialize(
            Class<?> component,
            HashSet<Class<?>> initializing) {
        boolean tracing = Trace.isEnabled();
        Object result;
        try {
            if (tracing) {
                String section = component.getSimpleName();
                if (Build.VERSION.SDK_INT >= 18) {
                    Trace.beginSection(section);
                }
            }
            // A class already in progress further up this chain means a cycle. With A depending on
            // B and B on A, the call for A reaches B, which asks for A again and fails here. The
            // catch around A's creation then wraps this in a StartupException.
            if (initializing.contains(component)) {
                throw new IllegalStateException("Cannot initialize " + component.getName() + ". Cycle detected.");
            }
            if (!this.initialized.containsKey(component)) {
                initializing.add(component);
                try {
                    // Each initializer needs a constructor with no parameters. Its dependencies
                    // are created before create runs on it, and its result is cached only after
                    // create succeeds.
                    Initializer<?> initializer = (Initializer<?>) component.getDeclaredConstructor().newInstance();
                    List<Class<? extends Initializer<?>>> dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class<? extends Initializer<?>> dependency : dependencies) {
                            if (!this.initialized.containsKey(dependency)) {
                                doInitialize(dependency, initializing);
                            }
                        }
                    }
                    result = initializer.create(this.appContext);
                    initializing.remove(component);
                    this.initialized.put(component, result);
                } catch (Throwable throwable) {
                    throw new StartupException(throwable);
                }
            } else {
                result = this.initialized.get(component);
            }
        } finally {
            Trace.endSection();
        }
        return result;
    }}
