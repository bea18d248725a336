package com.velvilor.scifi.wallpaper;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velvilor.scifi.wallpaper.fragment.SearchFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import adapter.AlbumAdapter;
import model.AlbumItem;

public class SearchTest extends AppTestBase {

    private AlbumAdapter albums;
    private EditText editSearch;
    private int storeLoadsBefore;

    @Test
    public void searchLoadsAlbumsOnceAndFiltersOnEachEdit() {
        openSearch("planet", 1); // typed before the store index is answered
        int storeLoads = server.requestCount("v1_store_");
        assertEquals(storeLoadsBefore + 1, storeLoads);

        assertEquals("2002", albums.getItems().get(0).getId());
        assertEquals(List.of("2001", "2002", "2003", "2004"), search(""));
        assertEquals(List.of(), search("nebula"));
        assertEquals("Not found!", ShadowToast.getTextOfLatestToast());
        assertEquals(storeLoads, server.requestCount("v1_store_"));
    }

    @Test
    public void searchMatchesKeywordTagOrTitleIgnoringCase() {
        openSearch("", 4);
        // 2004 "Cyber Cities": keyword "city", tag "cyberpunk"; 2003 "Space Stations"
        assertEquals(List.of("2004"), search("CITY"));   // keyword only
        assertEquals(List.of("2004"), search("Punk"));   // tag only
        assertEquals(List.of("2003"), search("SPACE"));  // title only
        assertEquals(List.of("2001", "2002", "2003", "2004"), search(""));
    }

    private void openSearch(String typedBeforeLoad, int listed) {
        launch();
        storeLoadsBefore = server.requestCount("v1_store_");
        click(activity.findViewById(R.id.btnSearch));
        assertEquals(R.id.searchFragment, nav().getCurrentDestination().getId());
        editSearch = activity.findViewById(R.id.editSearch);
        editSearch.setText(typedBeforeLoad);
        waitUntil("albums listed", () -> fragment(SearchFragment.class) != null
                && view(fragment(SearchFragment.class).getView(), RecyclerView.class).getAdapter().getItemCount() == listed);
        albums = (AlbumAdapter) view(fragment(SearchFragment.class).getView(), RecyclerView.class).getAdapter();
    }

    private List<String> search(String text) {
        editSearch.setText(text);
        idle();
        List<String> ids = new ArrayList<>();
        for (AlbumItem album : albums.getItems()) {
            ids.add(album.getId());
        }
        return ids;
    }
}
