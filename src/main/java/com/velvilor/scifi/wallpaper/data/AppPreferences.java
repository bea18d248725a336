/*
 * Keeps a few app settings in one private SharedPreferences file behind a single shared instance:
 * an interstitial ad counter, a maximum file size in megabytes, an image resize type and a random
 * UUID. Each getter returns a fixed default when the file is unavailable or the read throws: -1
 * for the ints and "" for the UUID. Each setter writes through apply(). ensureUuid reads through
 * getUuid and writes only when that value is empty.
 */
package com.velvilor.scifi.wallpaper.data;

import android.content.Context;
import android.content.SharedPreferences;

import utils.AppUtils;

public class AppPreferences {

    private static final String NAME_PREFS = "com.velvilor.scifi.wallpaper";
    private static final String UUID = "UUID";
    private static final String COUNT_INTERSTITIAL_ADS = "countInterstitialAds";
    private static final String MAX_FILE_MB_APPROVE = "maxFileMbApprove";
    private static final String TYPE_RESIZE_IMAGE_V2 = "type_resize_image_v2";
    // instance
    private static AppPreferences instance;
    /**
     * Null only when the first getInstance call passed a null Context. Every getter then returns
     * its default and every setter does nothing, for as long as the process lives, because the
     * instance is never rebuilt.
     */
    private final SharedPreferences prefs;

    // CONSTRUCTOR
    private AppPreferences(Context context) {
        prefs = context == null ? null : context.getSharedPreferences(NAME_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The Context from the first call picks the file; Context arguments on later calls are
     * ignored.
     */
    public static AppPreferences getInstance(Context context) {
        synchronized (AppPreferences.class) {
            if (instance == null) {
                synchronized (AppPreferences.class) {
                    if (instance == null) instance = new AppPreferences(context);
                }
            }
            return instance;
        }
    }


    public int getCountInterstitialAds() {
        if (prefs == null) return -1;
        try {
            // getInt throws ClassCastException when the key holds a non-int value. The catch turns
            // that into -1 too, so -1 can mean missing, unreadable or actually stored as -1.
            return prefs.getInt(COUNT_INTERSTITIAL_ADS, -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public int getTypeResizeImageV2() {
        if (prefs == null) return -1;
        try {
            return prefs.getInt(TYPE_RESIZE_IMAGE_V2, -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public int getMaxFileMbApprove() {
        if (prefs == null) return -1;
        try {
            return prefs.getInt(MAX_FILE_MB_APPROVE, -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public String getUuid() {
        if (prefs == null) return "";
        try {
            return prefs.getString(UUID, "");
        } catch (Exception e) {
            return "";
        }
    }

    // stores a new random UUID when none is saved yet
    public void ensureUuid() {
        if (prefs == null) return;
        // A saved non-empty UUID is kept, so repeated calls leave getUuid unchanged. apply()
        // updates the in-memory map at once, so the next getUuid sees the new value even before it
        // reaches disk.
        if (!AppUtils.getInstance().isNotEmpty(getUuid())) {
            String uuid = java.util.UUID.randomUUID().toString();
            prefs.edit().putString(UUID, uuid).apply();
        }
    }

    public void setCountInterstitialAds(int count) {
        if (prefs == null) return;
        prefs.edit().putInt(COUNT_INTERSTITIAL_ADS, count).apply();
    }

    public void setTypeResizeImageV2(int type) {
        if (prefs == null) return;
        prefs.edit().putInt(TYPE_RESIZE_IMAGE_V2, type).apply();
    }

    public void setMaxFileMbApprove(int max) {
        if (prefs == null) return;
        prefs.edit().putInt(MAX_FILE_MB_APPROVE, max).apply();
    }

}
