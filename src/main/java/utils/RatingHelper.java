/*
 * Launches ACTION_VIEW intents for app store pages and for arbitrary URLs. openStore tries the
 * store app first and falls back to openLink with the web page; openLink logs when no app can open
 * the URL. A missing activity or a blank target makes every method return without doing anything.
 */
package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import helper.AppLogger;

/**
 * Opens store pages and plain links.
 */
public class RatingHelper {

    private static RatingHelper instance;

    private RatingHelper() {
    }

    public static synchronized RatingHelper getInstance() {
        if (instance == null) {
            instance = new RatingHelper();
        }
        return instance;
    }

    /**
     * Opens this app's store page.
     */
    public void openStore(Activity activity) {
        if (activity == null) {
            return;
        }
        // Uses the running app's own package name as the target.
        openStore(activity, activity.getPackageName());
    }

    /**
     * Opens the store app on the package's page, or the web store page when no store app is
     * installed.
     */
    public void openStore(Activity activity, String pkg) {
        if (activity == null || !AppUtils.getInstance().isNotEmpty(pkg)) {
            return;
        }
        try {
            // The market: scheme is handled only by an installed store app. When none is
            // installed, ActivityNotFoundException is raised and triggers the web fallback.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            openLink(activity, AppUtils.getInstance().getStoreLink(pkg));
        }
    }

    public void openLink(Activity activity, String url) {
        if (activity == null || !AppUtils.getInstance().isNotEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            AppLogger.getInstance().logError("No app to open " + url + ": " + e.getMessage());
        }
    }
}
