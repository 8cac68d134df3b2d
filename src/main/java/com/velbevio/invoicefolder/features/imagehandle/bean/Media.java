/*
 * Describes one media file by its path, an optional thumbnail URL and two flags, and can pass
 * between Android components as a Parcelable. The parcel constructor and writeToParcel must handle
 * the fields in the same order, and CREATOR rebuilds instances from a parcel.
 */
package com.velbevio.invoicefolder.features.imagehandle.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class Media implements Parcelable {

    private boolean isShowLoading = false;

    public boolean isShowLoading() {
        return isShowLoading;
    }

    public void setShowLoading(boolean showLoading) {
        isShowLoading = showLoading;
    }

    private String imageThumbUrl;
    public String getImageThumbUrl() {
        return imageThumbUrl;
    }

    public void setImageThumbUrl(String imageThumbUrl) {
        this.imageThumbUrl = imageThumbUrl;
    }

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isAbandoned() {
        return isAbandoned;
    }

    public void setAbandoned(boolean abandoned) {
        isAbandoned = abandoned;
    }

    private boolean isAbandoned;

    /**
     * Builds a file Uri from path on each call; path must be set first, since new File(null)
     * throws NullPointerException.
     */
    public Uri getUri() {
        return Uri.fromFile(new File(path));
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    public Media() {
    }

    protected Media(Parcel in) {
        path = in.readString();
        imageThumbUrl = in.readString();
        // Each boolean travels as one byte, 1 or 0, and any non-zero byte reads back as true.
        isAbandoned = in.readByte() != 0;
        isShowLoading = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(imageThumbUrl);
        dest.writeByte((byte) (isAbandoned ? 1 : 0));
        dest.writeByte((byte) (isShowLoading ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
