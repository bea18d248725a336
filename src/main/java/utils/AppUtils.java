/*
 * Gathers stateless helpers for text checks, log-safe and comparison-ready strings, URL-safe
 * encoding, image link resizing, store links, and the device and version details added to feedback
 * mails. The singleton holds no state, so each call depends only on its arguments. The exceptions
 * are the version lookups and getAppKey, which read the package manager and the stored
 * preferences.
 */
package utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import com.velvilor.scifi.wallpaper.data.AppPreferences;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Small string and app-information helpers shared by every screen.
 */
public class AppUtils {

    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";
    private static AppUtils instance;

    private AppUtils() {
    }

    public static synchronized AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    /**
     * True for a non-null string with at least one non-blank character.
     */
    public boolean isNotEmpty(String value) {
        // Trimming first means a string of spaces counts as empty, while " a " does not.
        return value != null && !value.trim().isEmpty();
    }

    /**
     * Base64 (URL-safe, no padding, no line breaks) of the UTF-8 bytes. The same input always
     * gives the same output; null gives "".
     */
    public String encode(String value) {
        if (value == null) {
            return "";
        }
        // URL_SAFE swaps + and / for - and _, and NO_PADDING drops the trailing =, so two bytes
        // give three characters instead of four.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public String getStoreLink(String pkg) {
        return STORE_LINK + (pkg == null ? "" : pkg);
    }

    /**
     * The device and app lines appended to a feedback mail, followed by the extra text.
     */
    public String buildEmailBody(Context context, String extra) {
        // With no context, the version is looked up through the running application instead.
        String versionName = context != null ? getVersionName(context) : getVersionName();
        StringBuilder body = new StringBuilder();
        body.append("\n\n-----------------------------\n");
        body.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        body.append("Android: ").append(Build.VERSION.RELEASE)
                .append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        body.append("App version: ").append(versionName).append('\n');
        // A blank extra adds nothing, so the body then ends after the version line.
        if (isNotEmpty(extra)) {
            body.append(extra).append('\n');
        }
        return body.toString();
    }

    /**
     * Version name of the running application, read through ActivityThread.currentApplication().
     * Returns "" when it cannot be read.
     */
    public String getVersionName() {
        try {
            // Reflection on a non-public framework class. Any failure, including a LinkageError
            // when the class cannot load, ends in the empty fallback.
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
            if (application instanceof Application) {
                return getVersionName((Application) application);
            }
        } catch (Exception | LinkageError ignored) {
            // no running application
        }
        return "";
    }

    private String getVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * This install's id: a random UUID stored once in AppPreferences. Never null.
     */
    public String getAppKey(Context context) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        // Called before getUuid so that a stored value exists to be read; the null check still
        // guards the return.
        preferences.ensureUuid();
        String uuid = preferences.getUuid();
        return uuid == null ? "" : uuid;
    }

    /**
     * A message fit for one log line: null becomes "", line breaks and other control characters
     * become spaces, and the ends are trimmed.
     */
    public String sanitize(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // isISOControl covers U+0000 to U+001F and U+007F to U+009F. A tab or newline inside
            // the text becomes a space, and those at the ends are trimmed away.
            out.append(Character.isISOControl(c) ? ' ' : c);
        }
        return out.toString().trim();
    }

    /**
     * Lower-case, trimmed text for comparisons; null becomes "".
     */
    public String normalize(String value) {
        if (value == null) {
            return "";
        }
        // Locale.ROOT keeps the result independent of the device language, which would otherwise
        // change how some letters are lower-cased.
        return value.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Applies a size suffix to an image link: the last "." of the link's file name is replaced by
     * the suffix ("a/b.png" + "_b." gives "a/b_b.png"). A null or empty suffix, the suffix ".", or
     * a file name without "." keeps the link unchanged.
     */
    public String resizeLink(String link, String suffix) {
        if (link == null || suffix == null || suffix.isEmpty() || ".".equals(suffix)) {
            return link;
        }
        int dot = link.lastIndexOf('.');
        // A dot before the last slash belongs to a directory or host name, as in a.b/c, so the
        // link is left unchanged.
        if (dot < 0 || dot < link.lastIndexOf('/')) {
            return link;
        }
        // For x/y.z/p.jpg the last dot is used, not the one in y.z, so suffix _m. gives
        // x/y.z/p_m.jpg. The dot itself is dropped, so the suffix has to bring its own.
        return link.substring(0, dot) + suffix + link.substring(dot + 1);
    }
}
