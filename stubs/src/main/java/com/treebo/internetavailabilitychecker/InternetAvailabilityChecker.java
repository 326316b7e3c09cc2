// Stand-in for internetavailabilitychecker's InternetAvailabilityChecker (treebo; not served):
// watches the connection through ConnectivityManager (the CONNECTIVITY_ACTION broadcast and a
// default-network callback) and, on the main thread, tells every listener when the state changes
// (connected = the active network is connected). Listeners are held weakly, as screens add
// themselves and seldom remove themselves. init() with another application starts afresh.
package com.treebo.internetavailabilitychecker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InternetAvailabilityChecker {
    private static InternetAvailabilityChecker instance;

    private final Context context;
    private final ConnectivityManager connectivityManager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<WeakReference<InternetConnectivityListener>> listeners = new ArrayList<>();
    private boolean connected;

    private InternetAvailabilityChecker(Context context) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.connected = isConnectedNow();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                update();
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        if (connectivityManager != null) {
            try {
                connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        main.post(InternetAvailabilityChecker.this::update);
                    }

                    @Override
                    public void onLost(Network network) {
                        main.post(InternetAvailabilityChecker.this::update);
                    }
                });
            } catch (SecurityException e) {
                // Without ACCESS_NETWORK_STATE only the broadcast is watched.
            }
        }
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new InternetAvailabilityChecker(app);
        }
    }

    public static synchronized InternetAvailabilityChecker getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call InternetAvailabilityChecker.init(context) first");
        }
        return instance;
    }

    public void addInternetConnectivityListener(InternetConnectivityListener listener) {
        if (listener != null) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    public void removeInternetConnectivityChangeListener(InternetConnectivityListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            InternetConnectivityListener l = listeners.get(i).get();
            if (l == null || l == listener) {
                listeners.remove(i);
            }
        }
    }

    /**
     * Connected here means only that the active network reports connected; unlike the library, no
     * host is contacted to check for actual internet access.
     */
    private boolean isConnectedNow() {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void update() {
        boolean now = isConnectedNow();
        if (now == connected) {
            return;
        }
        connected = now;
        for (WeakReference<InternetConnectivityListener> ref : new ArrayList<>(listeners)) {
            InternetConnectivityListener listener = ref.get();
            if (listener == null) {
                listeners.remove(ref);
            } else {
                listener.onInternetConnectivityChanged(now);
            }
        }
    }
}
