// Stand-in for Unity Ads 3.x (not served here): every placement is ready once initialize has been
// called; show reports start and then finish COMPLETED to every added listener, posted to the main
// looper, so a listener added right after show still hears it. Listeners are held weakly, so those
// of finished activities drop out once collected.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class UnityAds {

    private static final Set<IUnityAdsListener> listeners =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private static volatile boolean initialized;

    private UnityAds() {
    }

    public static void initialize(Context context, String gameId) {
        initialized = true;
    }

    public static boolean isReady(String placementId) {
        return initialized && placementId != null;
    }

    public static void show(Activity activity, final String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean ready = isReady(placementId);
            for (IUnityAdsListener listener : snapshot()) {
                if (ready) {
                    listener.onUnityAdsStart(placementId);
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                } else {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId);
                }
            }
        });
    }

    public static void addListener(IUnityAdsListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    private static List<IUnityAdsListener> snapshot() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INITIALIZE_FAILED,
        INVALID_ARGUMENT,
        SHOW_ERROR
    }

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }
}
