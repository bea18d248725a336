/*
 * Serves as both the Gson model and the Room entity. Gson fills the fields through the
 * SerializedName keys, and Room stores the same object as a row through the no-argument
 * constructor and the setters. The Android package name is the primary key, so no two rows share
 * one.
 */
package entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * One app of json_data_app.json, stored unchanged as a row of tableMoreAppModel. The JSON keys
 * are the column names.
 */
@Entity(tableName = "tableMoreAppModel")
public class AppItem {
    /**
     * Room needs this key to be non-null. Gson leaves it null when package_android is absent, so
     * such an item cannot be stored as is.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "package_android")
    @SerializedName("package_android")
    private String packageName;

    @ColumnInfo(name = "package_ios")
    @SerializedName("package_ios")
    private String packageIos;

    @ColumnInfo(name = "link_image")
    @SerializedName("link_image")
    private String linkImage;

    @ColumnInfo(name = "title_app")
    @SerializedName("title_app")
    private String titleApp;

    public AppItem() {
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageIos() {
        return packageIos;
    }

    public void setPackageIos(String packageIos) {
        this.packageIos = packageIos;
    }

    public String getLinkImage() {
        return linkImage;
    }

    public void setLinkImage(String linkImage) {
        this.linkImage = linkImage;
    }

    public String getTitleApp() {
        return titleApp;
    }

    public void setTitleApp(String titleApp) {
        this.titleApp = titleApp;
    }
}
