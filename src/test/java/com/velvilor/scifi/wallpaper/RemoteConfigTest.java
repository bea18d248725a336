/*
 * Checks how values published to remote config before launch change MainActivity's start. A higher
 * server version or a different package name brings up a dialog that cannot be cancelled, opens a
 * store page and finishes the activity, while an empty package with the same version shows
 * nothing. It also checks how max_file_mb_approve_download is stored in AppPreferences.
 * shownDialog waits until the latest dialog is actually showing, because dialogs appear only after
 * the asynchronous fetches complete.
 */
package com.velvilor.scifi.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velvilor.scifi.wallpaper.data.AppPreferences;

import org.junit.Test;

public class RemoteConfigTest extends AppTestBase {

    @Test
    public void newerServerVersionShowsUpdateDialogThatOpensStoreAndFinishes() {
        // The version is published before launch, so the check runs during start.
        server.publish("version_server_com_sampledev_scifi_wallpaper", 13);
        launch();
        AlertDialog dialog = shownDialog();
        assertEquals(activity.getString(R.string.str_version_update),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(R.string.str_this_app_new_version_vv), message(dialog));
        // The dialog cannot be cancelled, so its positive button is the only way out; that button
        // opens the store and finishes the activity.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.velvilor.scifi.wallpaper",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherPublishedPackageShowsClosedAppDialogThatOpensItsStoreLink() {
        // The closed-app dialog's Download button opens the web store page of the published
        // package, not this app's own page.
        server.publish("package_com_sampledev_scifi_wallpaper", "com.sampledev.scifi.wallpaper.next");
        launch();
        AlertDialog dialog = shownDialog();
        assertEquals(activity.getString(R.string.str_this_app_is_closed), message(dialog));
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Download", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.sampledev.scifi.wallpaper.next",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sameVersionAndEmptyPackageShowNoDialog() {
        server.publish("package_com_sampledev_scifi_wallpaper", "");
        server.publish("max_file_mb_approve_download", 7);
        launch();
        // The max-file fetch is the last of MainActivity's fetches to complete.
        waitUntil("max file stored", () -> prefs().getMaxFileMbApprove() == 7);
        // Waiting for the last fetch first means no dialog decision is still pending when
        // latestDialog() is checked.
        settle();
        assertNull(latestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void maxFileMbIsTruncatedAndNonPositiveFallsBackToThree() {
        // 2.9 is truncated toward zero and stored as 2, not rounded to 3.
        server.publish("max_file_mb_approve_download", 2.9);
        launch();
        waitUntil("2.9 stored as 2", () -> prefs().getMaxFileMbApprove() == 2);

        server.publish("max_file_mb_approve_download", 0);
        // recreate runs the fetch again with the new value; 0 is not positive, so 3 is stored
        // instead.
        activity = controller.recreate().get();
        waitUntil("0 stored as 3", () -> prefs().getMaxFileMbApprove() == 3);
    }

    /**
     * Every call counts, even with no ad loaded; the ad shows once the count exceeds number_show_ads,
     * then the count restarts at 0 (preset here, as after an earlier cycle).
     */
    private AppPreferences prefs() {
        return AppPreferences.getInstance(activity);
    }

    private static AlertDialog shownDialog() {
        // Presence alone is not enough; the dialog must also report isShowing.
        waitUntil("dialog shown", () -> latestDialog() != null && latestDialog().isShowing());
        return (AlertDialog) latestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
