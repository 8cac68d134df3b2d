/*
 * Holds app update information (latest and minimum version numbers, an update URL, the latest
 * version name and update text) and can be passed between Android components as a Parcelable.
 */
package com.velbevio.worldscan.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Version implements Parcelable {
    public int lastVersion;
    public int minVersion;
    public String updateUrl;
    public String lastVersionName;
    public String updateContext;


    public Version() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes two ints, then three strings. The Parcel constructor must read them in this exact
     * order, because a Parcel stores values by position, not by name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.lastVersion);
        dest.writeInt(this.minVersion);
        dest.writeString(this.updateUrl);
        dest.writeString(this.lastVersionName);
        dest.writeString(this.updateContext);
    }

    protected Version(Parcel in) {
        this.lastVersion = in.readInt();
        this.minVersion = in.readInt();
        this.updateUrl = in.readString();
        this.lastVersionName = in.readString();
        this.updateContext = in.readString();
    }

    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel source) {
            return new Version(source);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };
}
