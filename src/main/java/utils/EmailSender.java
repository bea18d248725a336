/*
 * Builds send intents and starts them through the system chooser, so the user picks the target
 * app. When no app can take the intent, the failure is logged and the call returns quietly. Null
 * arguments are turned into empty strings, or cause an early return before any intent is built.
 */
package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import helper.AppLogger;

/**
 * Hands a mail or an image to another app through the system chooser.
 */
public class EmailSender {

    private static final String FILE_PROVIDER_AUTHORITY = "com.example.scifi.wallpaper.provider";
    private static EmailSender instance;

    private EmailSender() {
    }

    public static synchronized EmailSender getInstance() {
        if (instance == null) {
            instance = new EmailSender();
        }
        return instance;
    }

    /**
     * Opens a mail app with the address, subject and body filled in.
     */
    public void sendEmail(Activity activity, String chooserTitle, String to, String subject, String body) {
        if (activity == null) {
            return;
        }
        String address = to == null ? "" : to.trim();
        // ACTION_SENDTO with a mailto: Uri limits the chooser to mail apps. The address is also
        // put in EXTRA_EMAIL for apps that read it from there.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject == null ? "" : subject);
        intent.putExtra(Intent.EXTRA_TEXT, body == null ? "" : body);
        try {
            activity.startActivity(Intent.createChooser(intent, chooserTitle == null ? "" : chooserTitle));
        } catch (ActivityNotFoundException e) {
            AppLogger.getInstance().logError("No mail app: " + e.getMessage());
        }
    }

    /**
     * Shares one image. A file:// Uri is first turned into a content Uri of the app's
     * FileProvider, so the receiving app can read it.
     */
    public void shareImage(Activity activity, Uri uri, String chooserTitle) {
        if (activity == null || uri == null) {
            return;
        }
        Uri shareUri = uri;
        // Content Uris pass unchanged. Only file Uris that have a path are converted, because
        // other apps cannot read this app's files directly.
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            try {
                shareUri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, new File(uri.getPath()));
            } catch (IllegalArgumentException e) {
                AppLogger.getInstance().logError("Cannot share " + uri + ": " + e.getMessage());
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        // Lets the receiving app read the content Uri without holding a storage permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, chooserTitle == null ? "" : chooserTitle));
        } catch (ActivityNotFoundException e) {
            AppLogger.getInstance().logError("No app to share with: " + e.getMessage());
        }
    }
}
