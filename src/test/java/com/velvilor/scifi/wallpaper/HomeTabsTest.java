/*
 * Drives the launched home screen through its four tabs and checks each page against the test
 * server's indexes. Each test calls launch() first and then uses waitUntil before asserting,
 * because the banner, the grids and the pager contents fill in asynchronously. The grid helper
 * waits for a page fragment's RecyclerView to hold an exact item count and returns it. The tap
 * helper waits for a laid-out row before clicking it, so tests that open a detail screen call grid
 * and then tap. The last test holds the three index loads at the server until after the activity
 * is destroyed.
 */
package com.velvilor.scifi.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdView;
import com.velvilor.scifi.wallpaper.data.HmIndexRepository;
import com.velvilor.scifi.wallpaper.data.StoreIndexRepository;
import com.velvilor.scifi.wallpaper.data.TdIndexRepository;
import com.velvilor.scifi.wallpaper.fragment.DetailAlbumFragment;
import com.velvilor.scifi.wallpaper.fragment.DetailListImageHeightFragment;
import com.velvilor.scifi.wallpaper.fragment.PageBookmarkFragment;
import com.velvilor.scifi.wallpaper.fragment.PageNewFragment;
import com.velvilor.scifi.wallpaper.fragment.PageStoreFragment;
import com.velvilor.scifi.wallpaper.fragment.PageTrendFragment;

import org.junit.Test;

import java.util.Collections;

import adapter.AlbumAdapter;
import adapter.ImagePagerAdapter;
import adapter.NewAdapter;
import favorite.FavoriteItem;

public class HomeTabsTest extends AppTestBase {

    @Test
    public void startOpensHomeWithFourTabsBannerAndRemoteConfig() {
        launch();
        assertEquals(R.id.homeFragment, nav().getCurrentDestination().getId());
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getItemCount());
        // getScifiDcr returns the served value; the bookmark test passes this same value when it
        // inserts a favourite.
        assertEquals("sample-dcr-key", activity.getScifiDcr());
        android.view.ViewGroup ads = activity.findViewById(R.id.adContainer);
        // The banner is added asynchronously, so the container is polled until it holds exactly
        // one child and that child is an AdView; a second view or a different view type fails the
        // wait.
        waitUntil("banner", () -> ads.getChildCount() == 1 && ads.getChildAt(0) instanceof AdView);
    }

    @Test
    public void newTabShowsTheNewIndexInThreeColumns() {
        launch();
        // The fragment is checked for null before its grid is read, and the wait is for all six
        // items, so the span and first-id assertions see the finished list rather than a partial
        // one.
        waitUntil("new grid", () -> fragment(PageNewFragment.class) != null
                && view(fragment(PageNewFragment.class).getView(), RecyclerView.class).getAdapter().getItemCount() == 6);
        RecyclerView grid = view(fragment(PageNewFragment.class).getView(), RecyclerView.class);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("1101", ((NewAdapter) grid.getAdapter()).getItems().get(0).getId());
        // Only at least one request with the v1_hm_ prefix is required, so repeat fetches of the
        // index do not fail the test.
        assertTrue(server.requestCount("v1_hm_") >= 1);
    }

    @Test
    public void trendTabShowsTheTrendIndexInThreeColumns() {
        launch();
        click(activity.findViewById(R.id.tabTrend));
        RecyclerView grid = grid(PageTrendFragment.class, 6);
        // Clicking the Trend tab moves the pager to position 1, the second page. The grid must be
        // shown on screen, not just filled.
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(grid.isShown());
        // The bottom-line indicator moves from New to Trend.
        assertNotNull(activity.findViewById(R.id.tabTrend).getBackground());
        assertNull(activity.findViewById(R.id.tabNew).getBackground());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("1201", ((NewAdapter) grid.getAdapter()).getItems().get(0).getId());
        assertTrue(server.requestCount("v1_td_") >= 1);
    }

    @Test
    public void storeTabListsAlbumsInTwoColumnsAndOpensTheTappedAlbum() {
        launch();
        click(activity.findViewById(R.id.tabStore));
        // The store index holds four albums in a two-column grid, unlike the three-column image
        // pages.
        RecyclerView grid = grid(PageStoreFragment.class, 4);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Starships", ((AlbumAdapter) grid.getAdapter()).getItems().get(0).getTitle());
        // Tapping the first album opens the album detail, whose title must match the tapped row's
        // title.
        tap(grid, 0);
        assertEquals(R.id.detailAlbumFragment, nav().getCurrentDestination().getId());
        View album = fragment(DetailAlbumFragment.class).getView();
        assertEquals("Starships", ((TextView) album.findViewById(R.id.tvTitle)).getText().toString());
        // Album 2001 has two pages, so the page selector is offered.
        assertEquals(View.VISIBLE, album.findViewById(R.id.btnSelectPage).getVisibility());
    }

    @Test
    public void bookmarkTabListsSavedFavouritesAndOpensThePager() {
        launch();
        FavoriteItem favourite = new FavoriteItem();
        favourite.setKey("k1102");
        favourite.setAppKey("user");
        favourite.setImageId("1102");
        favourite.setTitle("Ion Storm");
        favourite.setLink(server.baseUrl() + "img/n02.png");
        // The favourite is stored before the Bookmark tab is opened, with the DCR value as the
        // second argument, so the bookmark grid can be expected to hold exactly one item.
        activity.insertItemList(Collections.singletonList(favourite), activity.getScifiDcr());
        click(activity.findViewById(R.id.tabBookmark));
        RecyclerView grid = grid(PageBookmarkFragment.class, 1);
        // With one item present, tvEmpty must be exactly INVISIBLE; GONE would fail this
        // assertion.
        assertEquals(View.INVISIBLE, fragment(PageBookmarkFragment.class).getView()
                .findViewById(R.id.tvEmpty).getVisibility());
        tap(grid, 0);
        assertEquals(R.id.detailListImageHeightFragment, nav().getCurrentDestination().getId());
        View pagerScreen = fragment(DetailListImageHeightFragment.class).getView();
        ViewPager2 pager = pagerScreen.findViewById(R.id.viewPager);
        // The pager fills asynchronously. Its single item must carry the favourite's image id and
        // its link unchanged.
        waitUntil("pager filled", () -> pager.getAdapter().getItemCount() == 1);
        assertEquals("1102", ((ImagePagerAdapter) pager.getAdapter()).getItems().get(0).getId());
        assertEquals(favourite.getLink(), ((ImagePagerAdapter) pager.getAdapter()).getItems().get(0).getLink());
        // The indicator text is waited for on its own rather than read at once.
        waitUntil("indicator", () -> "1/1".equals(
                ((TextView) pagerScreen.findViewById(R.id.tvPageIndicator)).getText().toString()));
    }

    /** Tab loads answered with an empty index after the app was closed end quietly. */
    @Test
    public void emptyTabIndexesArrivingAfterTheAppClosedEndQuietly() throws Exception {
        // Pointing key_scifi_svn_ar at heldEmptyServer() keeps the index loads waiting at the
        // server. The Trend and Store clicks start the second and third loads alongside the home
        // load.
        server.publish("key_scifi_svn_ar", heldEmptyServer());
        launch();
        click(activity.findViewById(R.id.tabTrend));
        click(activity.findViewById(R.id.tabStore));
        // All three loads must be held before teardown; otherwise an answer could arrive while the
        // app is still open.
        for (String index : new String[]{"v1_hm_", "v1_td_", "v1_store_"}) {
            waitForHeldRequest(index);
        }
        // The activity is paused, stopped and destroyed before release.countDown() lets the empty
        // answers go out, so every callback runs after destruction. waitForAnswers then waits for
        // all three repositories to deliver.
        controller.pause().stop().destroy();
        release.countDown();
        waitForAnswers(HmIndexRepository.class, TdIndexRepository.class, StoreIndexRepository.class);
    }

    /** Waits until the page fragment's grid holds that many items and returns the grid. */
    private RecyclerView grid(Class<? extends Fragment> page, int count) {
        waitUntil(page.getSimpleName() + " grid", () -> fragment(page) != null
                && view(fragment(page).getView(), RecyclerView.class).getAdapter().getItemCount() == count);
        return view(fragment(page).getView(), RecyclerView.class);
    }

    private void tap(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null until the row has been laid out, so the
        // click waits for a holder first.
        waitUntil("item laid out", () -> grid.findViewHolderForAdapterPosition(position) != null);
        click(grid.findViewHolderForAdapterPosition(position).itemView);
    }
}
