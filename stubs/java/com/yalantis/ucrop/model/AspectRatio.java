// Stand-in for uCrop (not served here): one crop ratio x:y with a title. Parcelable, so a list of
// them travels in the crop Intent.
package com.yalantis.ucrop.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AspectRatio implements Parcelable {

    private final String title;
    private final float x;
    private final float y;

    public AspectRatio(String title, float x, float y) {
        this.title = title;
        this.x = x;
        this.y = y;
    }

    protected AspectRatio(Parcel in) {
        this.title = in.readString();
        this.x = in.readFloat();
        this.y = in.readFloat();
    }

    /**
     * uCrop names these getters getAspectRatioTitle, getAspectRatioX and getAspectRatioY; this
     * stub has getTitle, getX and getY instead.
     */
    public String getTitle() {
        return title;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeFloat(x);
        dest.writeFloat(y);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AspectRatio> CREATOR = new Creator<AspectRatio>() {
        @Override
        public AspectRatio createFromParcel(Parcel in) {
            return new AspectRatio(in);
        }

        @Override
        public AspectRatio[] newArray(int size) {
            return new AspectRatio[size];
        }
    };
}
