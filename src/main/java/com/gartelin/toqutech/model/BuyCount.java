/*
 * Holds a RestCount and a Users.Money value side by side and lets the pair travel between Android
 * components as a Parcelable, written field by field and rebuilt through CREATOR.
 */
package com.gartelin.toqutech.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BuyCount implements Parcelable {
    RestCount count;
    Users.Money money;

    public RestCount getCount() {
        return count;
    }

    public void setCount(RestCount count) {
        this.count = count;
    }

    public Users.Money getMoney() {
        return money;
    }

    public void setMoney(Users.Money money) {
        this.money = money;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads count, then money, so the write order here must stay the same or
        // each value lands in the wrong field.
        dest.writeParcelable(this.count, flags);
        dest.writeParcelable(this.money, flags);
    }

    public BuyCount() {
    }

    protected BuyCount(Parcel in) {
        // Each nested value is read with its own class's loader so that its creator can be found.
        this.count = in.readParcelable(RestCount.class.getClassLoader());
        this.money = in.readParcelable(Users.Money.class.getClassLoader());
    }

    public static final Parcelable.Creator<BuyCount> CREATOR = new Parcelable.Creator<BuyCount>() {
        @Override
        public BuyCount createFromParcel(Parcel source) {
            return new BuyCount(source);
        }

        @Override
        public BuyCount[] newArray(int size) {
            return new BuyCount[size];
        }
    };
}
