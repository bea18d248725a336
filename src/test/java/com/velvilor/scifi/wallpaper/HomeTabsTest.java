package com.velvilor.scifi.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdView;
import com.velvilor.scifi.wallpaper.fragment.PageNewFragment;

import org.junit.Test;

import adapter.NewAdapter;

public class HomeTabsTest extends AppTestBase {

    @Test
    public void startOpensHomeWithFourTabsBannerAndRemoteConfig() {
        launch();
        assertEquals(R.id.homeFragment, nav().getCurrentDestination().getId());
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getItemCount());
        assertEquals("sample-dcr-key", activity.getScifiDcr());
        android.view.ViewGroup ads = activity.findViewById(R.id.adContainer);
        waitUntil("banner", () -> ads.getChildCount() == 1 && ads.getChildAt(0) instanceof AdView);
    }

    @Test
    public void newTabShowsTheNewIndexInThreeColumns() {
        launch();
        waitUntil("new grid", () -> fragment(PageNewFragment.class) != null
                && view(fragment(PageNewFragment.class).getView(), RecyclerView.class).getAdapter().getItemCount() == 6);
        RecyclerView grid = view(fragment(PageNewFragment.class).getView(), RecyclerView.class);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("1101", ((NewAdapter) grid.getAdapter()).getItems().get(0).getId());
        assertTrue(server.requestCount("v1_hm_") >= 1);
    }
}
