/*
 * Lazily created singleton with one check that asks ContextCompat about each permission and
 * reports whether all of them are granted.
 */
package helper;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionHelper {

    private static PermissionHelper instance;

    private PermissionHelper() {
    }

    public static synchronized PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /**
     * True when every given permission is granted (also for an empty array); false without a
     * context.
     */
    public boolean hasPermissions(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }
        // A null array counts as nothing to check, the same as an empty one.
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            // Null entries are skipped, and the loop returns false at the first permission that is
            // not granted.
            if (permission != null
                    && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
