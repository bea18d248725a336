/*
 * Robolectric tests of the album flow: opening an album from the store tab, switching pages
 * through the page dialog, and opening the image pager from a page. Two more tests cover edge
 * cases: a cancelled page choice in the dialog and a page load that arrives late. Each test
 * launches the activity and drives views by clicks. It then checks navigation destinations,
 * adapter contents and how often the test server served each page file.
 */
package com.velvilor.scifi.wallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.velvilor.scifi.wallpaper.data.DtIndexRepository;
import com.velvilor.scifi.wallpaper.fragment.DetailAlbumFragment;
import com.velvilor.scifi.wallpaper.fragment.DetailListImageHeightFragment;
import com.velvilor.scifi.wallpaper.fragment.PageStoreFragment;

import org.junit.Test;

import java.time.Duration;

import adapter.ImagePagerAdapter;
import adapter.NewAdapter;

public class AlbumTest extends AppTestBase {

    @Test
    public void albumFromStoreLoadsPagesAndOpensThePager() {
        launch();
        click(activity.findViewById(R.id.tabStore));
        tap(grid(PageStoreFragment.class, 4), 0); // album 2001 "Starships", 2 pages
        assertEquals(R.id.detailAlbumFragment, nav().getCurrentDestination().getId());

        // Waits until all 6 cells of page 0 are laid out before asserting on them.
        RecyclerView album = grid(DetailAlbumFragment.class, 6);
        assertEquals(3, ((GridLayoutManager) album.getLayoutManager()).getSpanCount());
        assertEquals("1301", ((NewAdapter) album.getAdapter()).getItems().get(0).getId());
        assertEquals(1, server.requestCount("v1_dt_2001_p0.json"));

        click(activity.findViewById(R.id.btnSelectPage));
        AlertDialog dialog = (AlertDialog) latestDialog();
        ListView pages = dialog.getListView();
        assertEquals(2, pages.getCount());
        pages.performItemClick(pages.getAdapter().getView(1, null, pages), 1, 1); // the second page
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Loading does not finish within the click, so the test polls until page 1's first image,
        // 1307, replaces 1301.
        waitUntil("page 1 listed", () -> "1307".equals(((NewAdapter) album.getAdapter()).getItems().get(0).getId()));
        // Page 1 has 3 images and, like page 0, is fetched just once.
        assertEquals(3, album.getAdapter().getItemCount());
        assertEquals(1, server.requestCount("v1_dt_2001_p1.json"));

        tap(album, 1); // image 1308
        assertEquals(R.id.detailListImageHeightFragment, nav().getCurrentDestination().getId());
        ViewPager2 pager = fragment(DetailListImageHeightFragment.class).getView().findViewById(R.id.viewPager);
        // The pager's 2 images, starting with the tapped 1308, match positions 1 and 2 of the
        // page's 3 images.
        waitUntil("pager filled", () -> pager.getAdapter().getItemCount() == 2);
        assertEquals("1308", ((ImagePagerAdapter) pager.getAdapter()).getItems().get(0).getId());
    }

    /** A page chosen and then cancelled is not the page a later "yes" loads. */
    @Test
    public void cancelledPageChoiceIsNotConfirmedLater() {
        launch();
        click(activity.findViewById(R.id.tabStore));
        tap(grid(PageStoreFragment.class, 4), 0);
        RecyclerView album = grid(DetailAlbumFragment.class, 6);
        click(activity.findViewById(R.id.btnSelectPage));
        AlertDialog dialog = (AlertDialog) latestDialog();
        ListView pages = dialog.getListView();
        pages.performItemClick(pages.getAdapter().getView(1, null, pages), 1, 1);
        // Picks page 1 but closes with the negative button, which must discard the choice.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the buttons' double-click guard
        // Reopening and confirming without a new pick must keep page 0.
        click(activity.findViewById(R.id.btnSelectPage));
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // No request for page 1, and 1301 still first, show that the cancelled choice was not
        // used.
        assertEquals(0, server.requestCount("v1_dt_2001_p1.json"));
        assertEquals("1301", ((NewAdapter) album.getAdapter()).getItems().get(0).getId());
    }

    /** An empty page that arrives after the user went back from the album ends quietly. */
    @Test
    public void emptyPageArrivingAfterLeavingTheAlbumEndsQuietly() throws Exception {
        launch();
        click(activity.findViewById(R.id.tabStore));
        RecyclerView store = grid(PageStoreFragment.class, 4);
        // Swaps the published value for heldEmptyServer(), which, with waitForHeldRequest and
        // release, lets the test decide when the page answer arrives.
        server.publish("key_scifi_svn_ar", heldEmptyServer());
        tap(store, 0);
        waitForHeldRequest("v1_dt_2001_p0.json");
        // Going back while the request is still held leaves the album before its page arrives.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(R.id.homeFragment, nav().getCurrentDestination().getId());
        // Lets the held answer through; the test passes if the repository finishes answering
        // without an exception.
        release.countDown();
        waitForAnswers(DtIndexRepository.class);
    }

    private RecyclerView grid(Class<? extends Fragment> screen, int count) {
        // Waits until the screen exists, its first RecyclerView reports count items and position 0
        // has a view holder, so that tap can find cells.
        waitUntil(screen.getSimpleName() + " grid", () -> fragment(screen) != null
                && view(fragment(screen).getView(), RecyclerView.class).getAdapter().getItemCount() == count
                && view(fragment(screen).getView(), RecyclerView.class).findViewHolderForAdapterPosition(0) != null);
        return view(fragment(screen).getView(), RecyclerView.class);
    }

    private void tap(RecyclerView grid, int position) {
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        cell.performClick();
        // Idles so that the click's navigation and loading work run before the caller asserts.
        idle();
    }
}
