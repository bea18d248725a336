/*
 * Thin singleton that forwards each message unchanged to AppLogger.logError, adding no formatting
 * or level of its own.
 */
package utils;

import helper.AppLogger;

/**
 * Logs the repositories' load failures through {@link AppLogger}.
 */
public class ErrorLogger {

    private static ErrorLogger instance;

    private ErrorLogger() {
    }

    public static synchronized ErrorLogger getInstance() {
        if (instance == null) {
            instance = new ErrorLogger();
        }
        return instance;
    }

    public void log(String message) {
        AppLogger.getInstance().logError(message);
    }
}
