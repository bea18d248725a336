/*
 * Robolectric tests for the image pager's action row and links. Each test launches MainActivity,
 * opens an image from the New grid with DetailPagerTest.openNewImage, and taps an action cell by
 * position: 0 download, 1 share, 2 wallpaper, 3 zoom. Outcomes are read from Robolectric shadows:
 * the content resolver's insert and update records, started intents, the wallpaper manager's
 * bitmaps and the latest toast. Bytes the app saved or cached are compared with the sample files
 * under stubs/data/img. The interstitial test calls showInterstitialAd directly and checks the
 * stored counter after every call.
 */
package com.velvilor.scifi.wallpaper;

import static android.os.Looper.getMainLooper;
import static com.velvilor.scifi.wallpaper.DetailPagerTest.openNewImage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velvilor.scifi.wallpaper.data.AppPreferences;
import com.velvilor.scifi.wallpaper.fragment.DetailAlbumFragment;
import com.velvilor.scifi.wallpaper.fragment.DetailListImageHeightFragment;
import com.velvilor.scifi.wallpaper.fragment.MoreAppFragment;
import com.velvilor.scifi.wallpaper.fragment.ZoomImageFragment;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import callback.ResultCallback;

/** The pager's actions: download, share, wallpaper, zoom, similar albums, donate and more-apps links. */
public class DetailActionsTest extends AppTestBase {

    @Test
    public void downloadAsksForThePermissionThenSavesTheImageToTheGallery() throws Exception {
        launch();
        openNewImage(this, 1);
        ContentResolver resolver = activity.getContentResolver();
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The shadow resolver increments the id set below before appending it, so the first insert
        // returns EXTERNAL_CONTENT_URI/1; the stream registered for that URI captures what the app
        // writes.
        Uri item = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        shadowOf(resolver).setNextDatabaseIdForInserts(0);
        shadowOf(resolver).registerOutputStream(item, saved);

        // Position 0 of the action list is download.
        tapAction(0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("permission not asked", request);
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // Robolectric shows no system dialog, so the grant is recorded on the application and the
        // result callback is called by hand with the request's own code.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The save runs off the main thread, so the test polls for the success toast before it
        // reads the resolver's records.
        waitUntil("download toast", () -> "Download successful".equals(ShadowToast.getTextOfLatestToast()));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(resolver).getInsertStatements();
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertEquals("Pictures/Sci-Fi Wallpapers",
                inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertEquals("image/png", inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        // New-grid position 1 is n02.png, so the written bytes must equal that sample file.
        assertArrayEquals(sample("n02.png"), saved.toByteArray());
        // The first update clears IS_PENDING on the inserted row, which publishes it after its
        // bytes are written.
        ShadowContentResolver.UpdateStatement published = shadowOf(resolver).getUpdateStatements().get(0);
        assertEquals(item, published.getUri());
        assertEquals(Integer.valueOf(0), published.getContentValues().getAsInteger(MediaStore.Images.Media.IS_PENDING));
    }

    @Test
    public void deniedDownloadPermissionOffersThisAppsSettings() {
        launch();
        openNewImage(this, 1);
        tapAction(0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission is denied without a grant, so the app answers with its settings dialog
        // instead of saving.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        AlertDialog dialog = (AlertDialog) latestDialog();
        // Discards intents started earlier, so the next one read can only come from the Settings
        // button.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Settings"
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), settings.getData());
        // A denied download inserts nothing into MediaStore.
        assertEquals(0, shadowOf(activity.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void shareDownloadsToCacheAndOpensAChooserWithTheImageStream() throws Exception {
        launch();
        openNewImage(this, 2);
        tapAction(1);
        // Sharing first downloads the image to the cache off the main thread, so the chooser
        // intent appears only later.
        waitUntil("share chooser", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI comes from the FileProvider whose cache root AppTestBase clears before
        // each test.
        assertEquals("com.example.scifi.wallpaper.provider", stream.getAuthority());
        assertEquals("cache", stream.getPathSegments().get(0)); // <cache-path name="cache" path="."/>
        // The cache-path maps to the root of getCacheDir, so the URI's last segment is the file
        // name there.
        File cached = new File(activity.getCacheDir(), stream.getLastPathSegment());
        assertArrayEquals(sample("n03.png"), Files.readAllBytes(cached.toPath()));
    }

    @Test
    public void setWallpaperAsksTheScreenCropsAndSetsTheHomeWallpaper() {
        launch();
        openNewImage(this, 0);
        tapAction(2);
        AlertDialog targets = (AlertDialog) latestDialog();
        assertTrue(targets.isShowing());
        targets.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Home screen"
        // The crop screen is started for a result, so it is read from the for-result queue, not
        // from the plain started list.
        waitUntil("crop screen", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());

        // The crop activity actually runs under Robolectric; its result code and intent are then
        // fed back to the main activity as if that screen had returned.
        ShadowActivity cropScreen = shadowOf(Robolectric.buildActivity(UCropActivity.class, crop).setup().get());
        assertEquals(Activity.RESULT_OK, cropScreen.getResultCode());
        shadowOf(activity).receiveResult(crop, cropScreen.getResultCode(), cropScreen.getResultIntent());

        waitUntil("wallpaper toast", () -> "Wallpaper updated".equals(ShadowToast.getTextOfLatestToast()));
        WallpaperManager manager = WallpaperManager.getInstance(activity);
        Bitmap home = shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(home);
        // The wallpaper bitmap keeps the crop's output size.
        assertEquals(UCrop.getOutputImageWidth(cropScreen.getResultIntent()), home.getWidth());
        assertEquals(UCrop.getOutputImageHeight(cropScreen.getResultIntent()), home.getHeight());
        // Choosing Home screen sets only the system wallpaper, so there is no lock-screen bitmap.
        assertNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void zoomShowsTheCurrentImage() {
        launch();
        openNewImage(this, 3);
        tapAction(3);
        waitUntil("zoom screen", () -> fragment(ZoomImageFragment.class) != null);
        assertEquals(R.id.zoomImageFragment, nav().getCurrentDestination().getId());
        ZoomImageFragment zoom = fragment(ZoomImageFragment.class);
        // Position 3 is n04.png, passed as the linkImg argument built from the server's base URL.
        assertEquals(server.baseUrl() + "img/n04.png", zoom.getArguments().getString("linkImg"));
        ImageView image = zoom.getView().findViewById(R.id.imageView);
        assertTrue(image.isShown());
        // The drawable appears only after the image has been loaded from the server.
        waitUntil("zoomed image loaded", () -> image.getDrawable() != null);
    }

    @Test
    public void similarAlbumsOfTheImageOpenTheChosenAlbum() {
        launch();
        openNewImage(this, 0);
        click(detail().getView().findViewById(R.id.btnSimilar));
        waitUntil("similar dialog", () -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        // Position 0 is image 1101, and its tag file is fetched exactly once to build the album
        // titles.
        assertEquals(1, server.requestCount("v1_tag_1101.json"));
        AlertDialog dialog = (AlertDialog) latestDialog();
        ListView list = dialog.getListView();
        List<Object> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(list.getAdapter().getItem(i).toString());
        }
        assertEquals(List.of("Alien Planets", "Space Stations", "Cyber Cities"), titles);
        // "Yes" without a checked entry opens nothing; the dialog is offered again.
        AlertDialog unchecked = dialog;
        unchecked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle is used instead of waitUntil because the check is that no navigation happens.
        settle();
        assertEquals(R.id.detailListImageHeightFragment, nav().getCurrentDestination().getId());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the button's double-click guard
        click(detail().getView().findViewById(R.id.btnSimilar));
        // The dialog must be a new instance, not the one already dismissed.
        waitUntil("similar dialog again", () -> latestDialog() != unchecked && latestDialog().isShowing());
        dialog = (AlertDialog) latestDialog();
        list = dialog.getListView();

        // Checks entry 1 before pressing Yes; the album opened for it must have id 2003.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitUntil("album screen", () -> fragment(DetailAlbumFragment.class) != null);
        assertEquals(R.id.detailAlbumFragment, nav().getCurrentDestination().getId());
        assertEquals("2003", fragment(DetailAlbumFragment.class).getArguments().getString("idAlbum"));
        // Album 2003 lists three images once its data arrives.
        waitUntil("album 2003 listed", () -> view(fragment(DetailAlbumFragment.class).getView(),
                RecyclerView.class).getAdapter().getItemCount() == 3);
    }

    @Test
    public void donateLinkThanksAfterTheRewardedAdAndAppsLinkOpensMoreApps() {
        launch();
        openNewImage(this, 0);
        TextView donate = detail().getView().findViewById(R.id.tvDonate);
        Spanned text = (Spanned) donate.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans does not promise text order, so the spans are sorted by start offset: the
        // donate link comes first and the apps link second.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        assertEquals(2, links.length);

        // The thanks toast is checked after the rewarded ad flow completes.
        links[0].onClick(donate);
        waitUntil("thanks toast", () -> "Thank you for your help!".equals(ShadowToast.getTextOfLatestToast()));
        links[1].onClick(donate);
        waitUntil("more apps", () -> fragment(MoreAppFragment.class) != null);
        assertEquals(R.id.moreAppFragment, nav().getCurrentDestination().getId());
    }

    /** Rule: the interstitial shows only when the stored count exceeds remote number_show_ads, then the count resets. */
    @Test
    public void interstitialFollowsTheStoredCountAgainstRemoteNumberShowAds() {
        // Published before launch, so the first remote-config fetch already carries the threshold
        // 2.
        server.publish("number_show_ads", 2);
        launch();
        AppPreferences prefs = AppPreferences.getInstance(activity);
        List<Integer> shownAt = new ArrayList<>();
        int noneAds = 0;
        for (int call = 1; call <= 8; call++) {
            // Stored count before this call; with threshold 2, an ad shows only when the count
            // after incrementing is 3.
            int before = prefs.getCountInterstitialAds();
            // A one-element array lets the anonymous callback store the outcome for the polling
            // lambda to read.
            String[] result = {null};
            activity.showInterstitialAd(new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean value) {
                    result[0] = "shown";
                }

                @Override
                public void onError(String message) {
                    result[0] = message;
                }
            });
            waitUntil("ad result", () -> result[0] != null);
            if (!"empty".equals(result[0])) { // "empty": the ad shown before is still reloading
                // Trace: counts before calls 1, 2 and 3 are 0, 1 and 2, so only call 3 may show;
                // the count then resets to 0 and the cycle repeats.
                assertEquals("call " + call, before + 1 > 2, "shown".equals(result[0]));
            }
            if ("shown".equals(result[0])) {
                shownAt.add(call);
            } else if ("none ads".equals(result[0])) {
                noneAds++;
            }
            // A shown ad resets the stored count to 0; every other outcome, empty and none ads
            // included, leaves it one higher.
            assertEquals("stored count after call " + call,
                    "shown".equals(result[0]) ? 0 : before + 1, prefs.getCountInterstitialAds());
        }
        assertEquals(2, shownAt.size());
        // Two shows exactly three calls apart fit the threshold-2 cycle, and the calls below the
        // threshold answer none ads.
        assertEquals("calls from one show to the next", 3, shownAt.get(1) - shownAt.get(0));
        assertTrue(noneAds >= 3);
    }

    private void tapAction(int position) {
        // The action cells are laid out after the pager appears, so the test waits for the view
        // holder at that position before clicking it.
        RecyclerView actions = detail().getView().findViewById(R.id.rvActions);
        waitUntil("action cells", () -> actions.findViewHolderForAdapterPosition(position) != null);
        click(actions.findViewHolderForAdapterPosition(position).itemView);
    }

    private DetailListImageHeightFragment detail() {
        return fragment(DetailListImageHeightFragment.class);
    }

    private static byte[] sample(String name) throws Exception {
        // Reads the sample images from stubs/data/img, resolved against the basedir property or,
        // without it, the working directory.
        String basedir = System.getProperty("basedir", System.getProperty("user.dir"));
        return Files.readAllBytes(new File(basedir, "stubs/data/img/" + name).toPath());
    }
}
