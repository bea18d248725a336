/*
 * Room data access for the more-apps table: observe every row, insert a list that replaces
 * clashing rows, and delete everything.
 */
package dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import entity.AppItem;

@Dao
public interface MoreAppDao {
    @Query("SELECT * FROM tableMoreAppModel")
    LiveData<List<AppItem>> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<AppItem> list);

    @Query("DELETE FROM tableMoreAppModel")
    void deleteAll();
}
