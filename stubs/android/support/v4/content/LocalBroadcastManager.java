// Stand-in for android.support.v4.content.LocalBroadcastManager (support-v4, not served): delivers in-app broadcasts on the main looper.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public final class LocalBroadcastManager {

    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final Handler handler;
    private final List<Registration> registrations = new ArrayList<Registration>();

    private LocalBroadcastManager(Context context) {
        appContext = context;
        handler = new Handler(context.getMainLooper());
    }

    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (LocalBroadcastManager.class) {
            Context appContext = context.getApplicationContext();
            // A different application context here gives a fresh manager, dropping all
            // registrations; the support class keeps its first instance for the process.
            if (instance == null || instance.appContext != appContext) {
                instance = new LocalBroadcastManager(appContext);
            }
            return instance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (registrations) {
            registrations.add(new Registration(receiver, filter));
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (registrations) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                if (registrations.get(i).receiver == receiver) {
                    registrations.remove(i).dead = true;
                }
            }
        }
    }

    // Queues the intent for every receiver whose filter matches; they hear it on the main looper.
    public boolean sendBroadcast(final Intent intent) {
        final List<Registration> matched = new ArrayList<Registration>();
        synchronized (registrations) {
            for (Registration registration : registrations) {
                if (registration.filter.match(intent.getAction(), intent.resolveTypeIfNeeded(appContext.getContentResolver()),
                        intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
                    matched.add(registration);
                }
            }
        }
        if (matched.isEmpty()) {
            return false;
        }
        handler.post(new Runnable() {
            public void run() {
                for (Registration registration : matched) {
                    if (!registration.dead) {
                        registration.receiver.onReceive(appContext, intent);
                    }
                }
            }
        });
        return true;
    }

    private static final class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;
        boolean dead;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }
}
