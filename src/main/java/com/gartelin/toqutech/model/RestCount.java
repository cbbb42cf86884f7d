/*
 * Wraps a single int count so it can travel in a Parcel. writeToParcel writes that int, and the
 * Parcel constructor, reached through CREATOR, reads it back as the only value.
 */
package com.gartelin.toqutech.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RestCount implements Parcelable {
    /**
     * Package-private, so code in this package can change it directly without calling
     * setRest_count.
     */
    int rest_count;

    public int getRest_count() {
        return rest_count;
    }

    public void setRest_count(int rest_count) {
        this.rest_count = rest_count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rest_count);
    }

    public RestCount() {
    }

    protected RestCount(Parcel in) {
        this.rest_count = in.readInt();
    }

    public static final Parcelable.Creator<RestCount> CREATOR = new Parcelable.Creator<RestCount>() {
        @Override
        public RestCount createFromParcel(Parcel source) {
            return new RestCount(source);
        }

        @Override
        public RestCount[] newArray(int size) {
            return new RestCount[size];
        }
    };
}
