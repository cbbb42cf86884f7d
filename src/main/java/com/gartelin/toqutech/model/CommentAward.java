/*
 * Groups a Users.Money value with a list of Prop items and parcels them in that order, rebuilding
 * them through CREATOR; the fields are public and are also reachable through plain getters and
 * setters.
 */
package com.gartelin.toqutech.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CommentAward implements Parcelable {

    public Users.Money money;
    public List<Prop> props;

    public Users.Money getMoney() {
        return money;
    }

    public void setMoney(Users.Money money) {
        this.money = money;
    }

    public List<Prop> getProps() {
        return props;
    }

    public void setProps(List<Prop> props) {
        this.props = props;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // money is written as a self-describing Parcelable and props as a typed list, so the
        // constructor must read them with readParcelable and createTypedArrayList, in this same
        // order.
        dest.writeParcelable(this.money, flags);
        dest.writeTypedList(this.props);
    }

    public CommentAward() {
    }

    protected CommentAward(Parcel in) {
        this.money = in.readParcelable(Users.Money.class.getClassLoader());
        this.props = in.createTypedArrayList(Prop.CREATOR);
    }

    public static final Parcelable.Creator<CommentAward> CREATOR = new Parcelable.Creator<CommentAward>() {
        @Override
        public CommentAward createFromParcel(Parcel source) {
            return new CommentAward(source);
        }

        @Override
        public CommentAward[] newArray(int size) {
            return new CommentAward[size];
        }
    };
}
