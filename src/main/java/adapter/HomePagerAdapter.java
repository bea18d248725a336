/*
 * Maps each ViewPager2 position of the home screen to a new page fragment by way of HomeTab. The
 * tab enum alone decides both the page count and which fragment sits at each index.
 */
package adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.velvilor.scifi.wallpaper.fragment.PageBookmarkFragment;
import com.velvilor.scifi.wallpaper.fragment.PageNewFragment;
import com.velvilor.scifi.wallpaper.fragment.PageStoreFragment;
import com.velvilor.scifi.wallpaper.fragment.PageTrendFragment;

import model.HomeTab;

/**
 * The four pages of the home screen, in HomeTab order: New, Trend, Store, Bookmark.
 */
public class HomePagerAdapter extends FragmentStateAdapter {

    public HomePagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        HomeTab tab = HomeTab.fromPosition(position);
        // A null tab from fromPosition becomes an exception rather than an empty page.
        if (tab == null) {
            throw new IllegalStateException("No home page at position " + position);
        }
        // A fresh fragment is returned on every call, as FragmentStateAdapter expects.
        switch (tab) {
            case KEY_NEW_VIEW:
                return new PageNewFragment();
            case KEY_TREND_VIEW:
                return new PageTrendFragment();
            case KEY_STORE_VIEW:
                return new PageStoreFragment();
            case KEY_BOOKMARK_VIEW:
                return new PageBookmarkFragment();
            // Reached only if HomeTab gains a constant with no case above. getItemCount would
            // still count that constant, so each new constant needs a case here.
            default:
                throw new IllegalStateException("No home page for " + tab);
        }
    }

    @Override
    public int getItemCount() {
        return HomeTab.values().length;
    }
}
