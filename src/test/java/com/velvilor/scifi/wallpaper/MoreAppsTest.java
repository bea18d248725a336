/*
 * Checks the More apps list reached from the menu: which package names it shows, what it caches
 * and where tapping a row leads. Apps are compared as sorted sets, so row order never matters.
 * shownPackages reads the adapter, and cachedPackages reads the package_android column of
 * tableMoreAppModel straight from the Room database held in MyOtherRoomDatabase's static instance.
 * openMoreAppsFromMenu must be called while the menu is the current destination, and it waits
 * until the shown set equals the expected one.
 */
package com.velvilor.scifi.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomDatabase;

import com.velvilor.scifi.wallpaper.data.room_sqlite.MyOtherRoomDatabase;
import com.velvilor.scifi.wallpaper.fragment.MoreAppFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import adapter.AppAdapter;
import entity.AppItem;

public class MoreAppsTest extends AppTestBase {

    private static final String SPACE = "com.velvilor.space.wallpaper";
    private static final String GALAXY = "com.velvilor.galaxy.live";
    private static final String AVOIDED = "com.example.avoided.app";
    private static final String ROBOT = "com.velvilor.robot.wallpaper";

    @Test
    public void menuLinkListsCachedAppsAndYesOpensTheStore() throws Exception {
        launch();
        click(activity.findViewById(R.id.btnMenu));
        openMoreAppsFromMenu(set(SPACE, GALAXY, ROBOT));
        // The cache must hold exactly the three packages the list shows.
        assertEquals(set(SPACE, GALAXY, ROBOT), cachedPackages());

        RecyclerView list = fragment(MoreAppFragment.class).getView().findViewById(R.id.recyclerView);
        waitUntil("rows laid out", () -> list.findViewHolderForAdapterPosition(0) != null);
        // The first row's package is read before the tap, so the store intent is checked against
        // it whatever order the rows have.
        AppItem first = ((AppAdapter) list.getAdapter()).getItems().get(0);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertEquals(activity.getString(R.string.str_would_you_like_to_vvv_v2),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("market://details?id=" + first.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** package_avoid_l1 is only a switch; the list entries match by substring; this app always goes. */
    @Test
    public void avoidSwitchAndListDecideWhichAppsRemain() {
        // An empty package_avoid_l1 turns the avoid filter off, so all four packages appear,
        // AVOIDED included.
        server.publish("package_avoid_l1", "");
        launch();
        click(activity.findViewById(R.id.btnMenu));
        openMoreAppsFromMenu(set(SPACE, GALAXY, AVOIDED, ROBOT));

        // Back leaves the list so that the next call starts from the menu again, after the new
        // values have been published.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        server.publish("package_avoid_l1", "on");
        // With the switch on, the entry galaxy removes GALAXY because its package name contains
        // that text; AVOIDED stays because it is not listed.
        server.publish("list_app_of_package_avoid_ar_l1", "galaxy");
        openMoreAppsFromMenu(set(SPACE, AVOIDED, ROBOT));
    }

    /** Taps the "More apps" span of the menu's recommend line and waits for the list shown. */
    private void openMoreAppsFromMenu(Set<String> expected) {
        assertEquals(R.id.menuFragment, nav().getCurrentDestination().getId());
        TextView recommend = activity.findViewById(R.id.tvRecommend);
        // Exactly one clickable span must exist; its onClick is called directly instead of
        // touching a screen position.
        ClickableSpan[] spans = ((Spanned) recommend.getText()).getSpans(0, recommend.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(recommend);
        idle();
        assertEquals(R.id.moreAppFragment, nav().getCurrentDestination().getId());
        waitUntil("apps shown: " + expected, () -> expected.equals(shownPackages()));
    }

    private Set<String> shownPackages() {
        MoreAppFragment more = fragment(MoreAppFragment.class);
        // An empty set comes back while the fragment or its adapter is absent, so the wait keeps
        // polling instead of failing early.
        RecyclerView list = more == null ? null : more.getView().findViewById(R.id.recyclerView);
        Set<String> packages = new TreeSet<>();
        if (list != null && list.getAdapter() != null) {
            for (AppItem app : ((AppAdapter) list.getAdapter()).getItems()) {
                packages.add(app.getPackageName());
            }
        }
        return packages;
    }

    private Set<String> cachedPackages() throws Exception {
        RoomDatabase db = (RoomDatabase) staticField(MyOtherRoomDatabase.class, "instance");
        Set<String> packages = new TreeSet<>();
        try (Cursor c = db.getOpenHelper().getReadableDatabase().query("SELECT package_android FROM tableMoreAppModel")) {
            while (c.moveToNext()) {
                packages.add(c.getString(0));
            }
        }
        return packages;
    }

    private static Set<String> set(String... packages) {
        return new TreeSet<>(Arrays.asList(packages));
    }
}
