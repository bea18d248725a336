/*
 * Checks the menu's screen modes, the image history, and the feedback and rate links. The mode
 * tests tie each menu row to an index stored through AppPreferences and show how an out-of-range
 * stored index is replaced when it is restored. The history test first views an image from the New
 * grid so that history holds one entry, then reopens that entry and clears the history through a
 * confirm dialog. Its grid helper waits for both the item count and a laid-out first row, which
 * lets tap click at once without a further wait.
 */
package com.velvilor.scifi.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.velvilor.scifi.wallpaper.data.AppPreferences;
import com.velvilor.scifi.wallpaper.fragment.DetailListImageHeightFragment;
import com.velvilor.scifi.wallpaper.fragment.HistoryFragment;
import com.velvilor.scifi.wallpaper.fragment.PageNewFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import adapter.HistoryAdapter;
import adapter.ImagePagerAdapter;
import model.ScreenMode;

public class MenuHistoryTest extends AppTestBase {

    @Test
    public void menuStoresAndHighlightsTheChosenModeAndShowsTheVersion() throws Exception {
        launch();
        click(activity.findViewById(R.id.btnMenu));
        assertEquals(R.id.menuFragment, nav().getCurrentDestination().getId());
        // The version label is the installed package's versionName with a leading v.
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertEquals("v" + version, ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());

        // Array positions 0 to 3 match the stored index, so choosing modes[i] stores i.
        int[] modes = {R.id.tvMode320, R.id.tvMode500, R.id.tvMode640, R.id.tvMode800};
        // The order 3, 0, 2, 1 visits every mode once and never repeats the previous choice. Each
        // click must therefore move both the stored index and the highlight.
        for (int chosen : new int[]{3, 0, 2, 1}) {
            click(activity.findViewById(modes[chosen]));
            assertEquals(chosen, AppPreferences.getInstance(activity).getTypeResizeImageV2());
            for (int i = 0; i < modes.length; i++) {
                // Exactly one row, the chosen one, carries color_ffcc66; the other three must show
                // color_white_lol.
                int color = i == chosen ? R.color.color_ffcc66 : R.color.color_white_lol;
                assertEquals(ContextCompat.getColor(activity, color),
                        ((TextView) activity.findViewById(modes[i])).getCurrentTextColor());
            }
        }
    }

    @Test
    public void storedModeIndexOutOfRangeFallsBackToMode500() {
        // The index is stored before launch so that the activity's restore reads 7, which lies
        // past the last valid index 3.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setTypeResizeImageV2(7);
        launch(); // restores the stored index
        assertEquals(ScreenMode.KEY_MODE_500, activity.getSelectedItem().getMode());
        assertEquals(1, AppPreferences.getInstance(activity).getTypeResizeImageV2());
        // Each pair is a stored index and the index it is restored to. -1 and 4 fall outside 0 to
        // 3 and become 1, while 3 and 0 are kept; the restored index is also written back.
        int[][] storedToRestored = {{-1, 1}, {4, 1}, {3, 3}, {0, 0}};
        for (int[] c : storedToRestored) {
            AppPreferences.getInstance(activity).setTypeResizeImageV2(c[0]);
            // selectItem(null) makes the activity read the stored index again, so each pair is
            // tested without a relaunch.
            activity.selectItem(null);
            assertEquals(ScreenMode.values()[c[1]], activity.getSelectedItem().getMode());
            assertEquals(c[1], AppPreferences.getInstance(activity).getTypeResizeImageV2());
        }
    }

    @Test
    public void historyListsSeenImagesOpensOneAndClearsAfterConfirm() {
        launch();
        tap(grid(PageNewFragment.class, 6), 2); // image 1103 is seen
        // Back returns to home before the menu is opened, so the history holds just the image
        // viewed from the grid.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        click(activity.findViewById(R.id.btnMenu));
        click(activity.findViewById(R.id.btnHistory));
        assertEquals(R.id.historyFragment, nav().getCurrentDestination().getId());
        RecyclerView history = grid(HistoryFragment.class, 1);
        assertEquals("1103", ((HistoryAdapter) history.getAdapter()).getItems().get(0).getId());

        // Opening a history entry leads to the same pager screen the grids use, holding only that
        // one image.
        tap(history, 0);
        assertEquals(R.id.detailListImageHeightFragment, nav().getCurrentDestination().getId());
        ViewPager2 pager = fragment(DetailListImageHeightFragment.class).getView().findViewById(R.id.viewPager);
        waitUntil("pager filled", () -> pager.getAdapter().getItemCount() == 1);
        assertEquals("1103", ((ImagePagerAdapter) pager.getAdapter()).getItems().get(0).getId());

        // Back returns from the pager to the history screen, where the delete button is.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        click(activity.findViewById(R.id.btnDelete));
        AlertDialog confirm = (AlertDialog) latestDialog();
        // This confirm dialog puts Yes on the negative button, so pressing that button confirms
        // the clearing.
        assertEquals("Yes", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RecyclerView cleared = view(fragment(HistoryFragment.class).getView(), RecyclerView.class);
        // The list updates asynchronously, so the wait requires both an empty list and a VISIBLE
        // empty label before the clearing counts as done.
        waitUntil("history cleared", () -> cleared.getAdapter().getItemCount() == 0
                && activity.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void menuFeedbackSendsMailToRemoteAddressAndRateOpensTheStore() {
        // The feedback address is published under email_v2, so the mail intent's mailto data must
        // carry the published value.
        server.publish("email_v2", "menu-feedback@example.com");
        launch();
        click(activity.findViewById(R.id.btnMenu));

        click(activity.findViewById(R.id.btnFeedback));
        yesOn(latestDialog());
        // The feedback mail is wrapped in a chooser; the SENDTO intent is read back from its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:menu-feedback@example.com", mail.getDataString());

        // The menu stays open after the feedback dialog, so Rate can be clicked next. Its Yes
        // starts a VIEW intent at this package's store page.
        click(activity.findViewById(R.id.btnRate));
        yesOn(latestDialog());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.velvilor.scifi.wallpaper", store.getDataString());
    }

    /** The app's confirm dialogs put "Yes" on the negative button. */
    private static void yesOn(android.app.Dialog dialog) {
        android.widget.Button yes = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Yes", yes.getText().toString());
        yes.performClick();
        idle();
    }

    private RecyclerView grid(Class<? extends Fragment> screen, int count) {
        waitUntil(screen.getSimpleName() + " grid", () -> fragment(screen) != null
                && view(fragment(screen).getView(), RecyclerView.class).getAdapter().getItemCount() == count
                && view(fragment(screen).getView(), RecyclerView.class).findViewHolderForAdapterPosition(0) != null);
        return view(fragment(screen).getView(), RecyclerView.class);
    }

    private void tap(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }
}
