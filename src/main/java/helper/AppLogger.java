/*
 * Lazily created singleton that writes to logcat under the one TAG; log and logInfo both log at
 * info level, and error and logError both log at error level.
 */
package helper;

import android.util.Log;

/**
 * The app's one logger. Every message goes to logcat under one tag; a null message is logged as
 * "null".
 */
public class AppLogger {

    private static final String TAG = "ScifiWallpaper";
    private static AppLogger instance;

    private AppLogger() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AppLogger getInstance() {
        if (instance == null) {
            instance = new AppLogger();
        }
        return instance;
    }

    public void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public void logInfo(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
