/*
 * Singleton forwarder: debug and error calls go straight to AppLogger's debug and error methods
 * with the message unchanged. It keeps no state.
 */
package utils;

import helper.AppLogger;

/**
 * Debug and error logging of the activity, written through {@link AppLogger}.
 */
public class LogUtils {

    private static LogUtils instance;

    private LogUtils() {
    }

    public static synchronized LogUtils getInstance() {
        if (instance == null) {
            instance = new LogUtils();
        }
        return instance;
    }

    public void debug(String message) {
        AppLogger.getInstance().debug(message);
    }

    public void error(String message) {
        AppLogger.getInstance().error(message);
    }
}
