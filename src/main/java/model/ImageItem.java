/*
 * Carries one image's data from the parsed index files to the screens. Gson fills it through the
 * no-argument constructor, and the full constructor sets every field at once. Instances are only
 * read after that, since there are no setters.
 */
package model;

/**
 * One image: the Gson element of the new (hm), trend (td) and album-page (dt) index files, and the
 * item shown by the image pager. The field names are the JSON keys.
 */
public class ImageItem {
    private String id;
    private String title;
    private String link;
    private String thumbnailUrl;
    private String category;
    /**
     * Width and height are kept as strings, as read; they are not parsed to numbers here.
     */
    private String width;
    private String height;
    private int size;

    /**
     * Leaves every field null or 0 until deserialization fills them.
     */
    public ImageItem() {
    }

    public ImageItem(String id, String title, String link, String thumbnailUrl, String category,
                     String width, String height, int size) {
        this.id = id;
        this.title = title;
        this.link = link;
        this.thumbnailUrl = thumbnailUrl;
        this.category = category;
        this.width = width;
        this.height = height;
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The full image URL.
     */
    public String getLink() {
        return link;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * The album id the image belongs to.
     */
    public String getCategory() {
        return category;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public int getSize() {
        return size;
    }
}
