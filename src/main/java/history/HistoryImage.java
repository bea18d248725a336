/*
 * Room entity for one entry of the viewing history, filled through the no-argument constructor and
 * the setters. ImageItemMapper.fromHistoryImages copies every field into an ImageItem, and
 * ListHashHelper hashes the same eight fields. Several field names differ from their column names,
 * so queries against the table must use the column names given here.
 */
package history;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One seen image, a row of tableHistoryModel. The fields follow the column order of the table.
 */
@Entity(tableName = "tableHistoryModel")
public class HistoryImage {
    @ColumnInfo(name = "link_thumb")
    private String thumbnailUrl;

    /**
     * Width is kept as a string in the source column.
     */
    @ColumnInfo(name = "source")
    private String width;

    @ColumnInfo(name = "id_album")
    private String category;

    /**
     * Height is kept as a string in the description column.
     */
    @ColumnInfo(name = "description")
    private String height;

    @ColumnInfo(name = "title")
    private String name;

    @ColumnInfo(name = "link_img")
    private String imageUrl;

    /**
     * id_image is the primary key, so an image has at most one row, and Room needs the key to be
     * non-null.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "id_image")
    private String id;

    /**
     * An int kept in the count_view column; it is 0 on a newly constructed object.
     */
    @ColumnInfo(name = "count_view")
    private int size;

    public HistoryImage() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
