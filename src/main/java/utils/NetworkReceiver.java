/*
 * Broadcast receiver that ignores the intent's contents. Each time it fires, it asks NetworkUtils
 * for the current state and then tells the listener.
 */
package utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reports connectivity changes to its listener.
 */
public class NetworkReceiver extends BroadcastReceiver {

    public interface Listener {
        void onUnavailable();

        void onConnectionChanged(boolean isOnline);
    }

    private final Listener listener;

    public NetworkReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener makes every broadcast a no-op.
        if (listener == null) {
            return;
        }
        if (NetworkUtils.getInstance().isConnected(context)) {
            listener.onConnectionChanged(true);
        } else {
            // On loss, the listener hears onUnavailable first and then onConnectionChanged(false);
            // on connect, only onConnectionChanged(true) is called.
            listener.onUnavailable();
            listener.onConnectionChanged(false);
        }
    }
}
