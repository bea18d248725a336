/*
 * Plain data object that Gson fills from the JSON index files. It has no setters, so its fields
 * only get values through deserialization, and a key missing from the JSON leaves null or 0.
 */
package model;

/**
 * One album: the Gson element of the store index and of the image-tag (similar albums) index
 * files. The field names are the JSON keys.
 */
public class AlbumItem {
    private String id;
    private String title;
    private int numberPage;
    private String keyword;
    private String tag;
    /**
     * The cover image URL.
     */
    private String link;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Number of pages of the album; pages are numbered 0 to numberPage - 1.
     */
    public int getNumberPage() {
        return numberPage;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getTag() {
        return tag;
    }

    public String getLink() {
        return link;
    }
}
