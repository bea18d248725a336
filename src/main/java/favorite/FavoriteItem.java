/*
 * Room entity for a bookmark, built through the no-argument constructor and the setters.
 * ImageItemMapper.mapBookmarks later reads only imageId, title and link from it, while
 * ListHashHelper hashes all five fields.
 */
package favorite;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One bookmark row of tableBookmarkModel. The fields follow the column order of the table.
 */
@Entity(tableName = "tableBookmarkModel")
public class FavoriteItem {
    /**
     * The user (app) key the bookmark was saved under.
     */
    @ColumnInfo(name = "id_user")
    private String appKey;

    /**
     * id_bookmark is the primary key, so it must be set and must be unique per row; the other
     * columns may stay null.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "id_bookmark")
    private String key;

    @ColumnInfo(name = "id_image")
    private String imageId;

    /**
     * The title is stored in the link_thumb column.
     */
    @ColumnInfo(name = "link_thumb")
    private String title;

    @ColumnInfo(name = "link_img")
    private String link;

    public FavoriteItem() {
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
