/*
 * Room data access for the history table: observe every row, insert or replace one record, and
 * clear the whole table.
 */
package dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import history.HistoryImage;

@Dao
public interface HistoryDao {
    @Query("SELECT * FROM tableHistoryModel")
    LiveData<List<HistoryImage>> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HistoryImage data);

    @Query("DELETE FROM tableHistoryModel")
    void deleteAll();
}
