/*
 * Room data access for the bookmark table: observe all rows, insert a list that replaces clashing
 * rows, and delete rows by their id_bookmark value.
 */
package dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import favorite.FavoriteItem;

@Dao
public interface BookmarkDao {
    @Query("SELECT * FROM tableBookmarkModel")
    LiveData<List<FavoriteItem>> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<FavoriteItem> list);

    @Query("DELETE FROM tableBookmarkModel WHERE id_bookmark = :idBookmark")
    void deleteById(String idBookmark);
}
