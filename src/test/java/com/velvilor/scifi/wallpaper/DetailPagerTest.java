/*
 * Robolectric tests for the image pager reached from the New grid: the page indicator, the history
 * row stored on opening, and the favourite toggle checked against BookmarkViewModel and the
 * bookmark tab. LiveData from the view models is read through await, which observes forever and
 * idles the looper until a condition holds, then removes its observer. openNewImage and pagerOf
 * are package-level, so DetailActionsTest reuses the same opening steps.
 */
package com.velvilor.scifi.wallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.velvilor.scifi.wallpaper.fragment.DetailListImageHeightFragment;
import com.velvilor.scifi.wallpaper.fragment.PageBookmarkFragment;
import com.velvilor.scifi.wallpaper.fragment.PageNewFragment;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import adapter.BookmarkAdapter;
import favorite.FavoriteItem;
import history.HistoryImage;
import viewmodel.BookmarkViewModel;
import viewmodel.HistoryViewModel;

/** The image pager: opening, swiping, history and the favourite toggle. */
public class DetailPagerTest extends AppTestBase {

    @Test
    public void swipeUpdatesIndicatorAndOpeningStoresHistory() {
        launch();
        openNewImage(1);
        // Opening at position 1 gives a pager of six minus one, so five pages, and the indicator
        // starts at 1/5.
        assertEquals("1/5", indicator());
        // Item 3 is the fourth of five pages, hence 4/5.
        pager().setCurrentItem(3, false);
        idle();
        assertEquals("4/5", indicator());
        pager().setCurrentItem(0, false);
        idle();
        assertEquals("1/5", indicator());
        // The single row holds the opened image: New-grid position 1 is 1102 with image n02.png.
        List<HistoryImage> history = await("history row", new ViewModelProvider(activity)
                .get(HistoryViewModel.class).getHistory(activity.getScifiDcr()), rows -> rows.size() == 1);
        assertEquals("1102", history.get(0).getId());
        assertEquals("Red Dwarf Station", history.get(0).getName());
        assertEquals(server.baseUrl() + "img/n02.png", history.get(0).getImageUrl());
    }

    /** The favourite toggle, and the rule that add and remove build the same bookmark key. */
    @Test
    public void favouriteAddsAndRemovesExactlyItsBookmarkAndTheTabFollows() throws Exception {
        launch();
        openNewImage(0);
        // Position 0 of this pager is image 1101, which becomes the only bookmark.
        tapFavourite();
        awaitFavourites(ids -> ids.equals(List.of("1101")));
        // Page 1 is image 1102; a second tap on it removes only its own bookmark and leaves 1101.
        pager().setCurrentItem(1, false);
        idle();
        tapFavourite();
        awaitFavourites(ids -> ids.equals(List.of("1101", "1102")));
        tapFavourite();
        List<String> left = awaitFavourites(ids -> ids.size() == 1);
        assertEquals(List.of("1101"), left);

        // Back returns to the home screen, where tab 3 of the home pager shows bookmarks.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        ViewPager2 tabs = activity.findViewById(R.id.viewPager);
        tabs.setCurrentItem(3, false);
        waitUntil("bookmark tab", () -> fragment(PageBookmarkFragment.class) != null
                && view(fragment(PageBookmarkFragment.class).getView(), RecyclerView.class).getAdapter().getItemCount() == 1);
        BookmarkAdapter adapter = (BookmarkAdapter) view(fragment(PageBookmarkFragment.class).getView(),
                RecyclerView.class).getAdapter();
        assertEquals("1101", adapter.getItems().get(0).getImageId());

        // Reopened, the bookmarked image shows the filled heart once the bookmark list arrives.
        click(view(fragment(PageBookmarkFragment.class).getView(), RecyclerView.class)
                .findViewHolderForAdapterPosition(0).itemView);
        // The heart reflects the bookmark only after the pager's favourites list loads, so the
        // drawable resource is polled.
        waitUntil("filled heart", () -> detail() != null && shadowOf(((ImageView) detail().getView()
                .findViewById(R.id.btnFavorite)).getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite_24dp);
    }

    private void tapFavourite() throws Exception {
        // The fragment's own favourites list (filled through LiveData) decides add or remove.
        List<String> stored = ids(await("bookmarks", bookmarks(), rows -> true));
        // Tapping before the fragment's list matches the stored bookmarks would decide between add
        // and remove from stale data.
        waitUntil("pager favourites loaded", () -> ids(pagerFavourites()).equals(stored));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600)); // past SafeClickListener's 500 ms
        click(detail().getView().findViewById(R.id.btnFavorite));
    }

    private List<String> awaitFavourites(Predicate<List<String>> condition) {
        return ids(await("bookmark rows", bookmarks(), rows -> condition.test(ids(rows))));
    }

    private LiveData<List<FavoriteItem>> bookmarks() {
        return new ViewModelProvider(activity).get(BookmarkViewModel.class).getBookmarks(activity.getScifiDcr());
    }

    @SuppressWarnings("unchecked")
    private List<FavoriteItem> pagerFavourites() {
        try {
            // Reads the fragment's private favorites field; it is null before LiveData first
            // delivers, so an empty list is returned in that case.
            Field f = DetailListImageHeightFragment.class.getDeclaredField("favorites");
            f.setAccessible(true);
            List<FavoriteItem> list = (List<FavoriteItem>) f.get(detail());
            return list == null ? new ArrayList<>() : list;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> ids(List<FavoriteItem> rows) {
        List<String> ids = new ArrayList<>();
        for (FavoriteItem row : rows) {
            ids.add(row.getImageId());
        }
        // Sorted so that comparisons ignore the order in which rows were stored.
        ids.sort(null);
        return ids;
    }

    /** Waits for the New grid, taps its image at that position and waits for the pager (also DetailActionsTest). */
    static void openNewImage(AppTestBase test, int position) {
        // The grid must hold all six images and have a laid-out view holder at that position
        // before the click.
        waitUntil("new grid", () -> test.fragment(PageNewFragment.class) != null
                && newGrid(test).getAdapter().getItemCount() == 6
                && newGrid(test).findViewHolderForAdapterPosition(position) != null);
        test.click(newGrid(test).findViewHolderForAdapterPosition(position).itemView);
        // The pager holds the images from the tapped position to the end, six minus position, and
        // waits until the indicator text has been set.
        waitUntil("pager", () -> test.fragment(DetailListImageHeightFragment.class) != null
                && pagerOf(test).getAdapter().getItemCount() == 6 - position
                && ((TextView) test.fragment(DetailListImageHeightFragment.class).getView()
                .findViewById(R.id.tvPageIndicator)).length() > 0);
    }

    private void openNewImage(int position) {
        openNewImage(this, position);
    }

    private static RecyclerView newGrid(AppTestBase test) {
        return view(test.fragment(PageNewFragment.class).getView(), RecyclerView.class);
    }

    static ViewPager2 pagerOf(AppTestBase test) {
        return test.fragment(DetailListImageHeightFragment.class).getView().findViewById(R.id.viewPager);
    }

    private DetailListImageHeightFragment detail() {
        return fragment(DetailListImageHeightFragment.class);
    }

    private ViewPager2 pager() {
        return pagerOf(this);
    }

    private String indicator() {
        return ((TextView) detail().getView().findViewById(R.id.tvPageIndicator)).getText().toString();
    }

    /** Observes the LiveData until its value satisfies the condition and returns that value. */
    private static <T> T await(String what, LiveData<T> live, Predicate<T> condition) {
        // The test has no lifecycle owner, so it observes forever and keeps only the latest value;
        // the finally block removes the observer even when waitUntil times out.
        AtomicReference<T> seen = new AtomicReference<>();
        Observer<T> observer = seen::set;
        live.observeForever(observer);
        try {
            waitUntil(what, () -> seen.get() != null && condition.test(seen.get()));
            return seen.get();
        } finally {
            live.removeObserver(observer);
        }
    }
}
