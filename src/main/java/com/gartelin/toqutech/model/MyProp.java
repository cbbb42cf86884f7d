/*
 * Pairs a Users.Money value with a list of Prop entries and moves them through a Parcel, money
 * first and then the list, rebuilding an instance through CREATOR.
 */
package com.gartelin.toqutech.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyProp implements Parcelable {

    private Users.Money money;
    private List<Prop> prop;

    public Users.Money getMoney() {
        return money;
    }

    public void setMoney(Users.Money money) {
        this.money = money;
    }

    public List<Prop> getProp() {
        return prop;
    }

    public void setProp(List<Prop> prop) {
        this.prop = prop;
    }

    public MyProp() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, money then prop, is the order the parcel constructor reads in; changing
        // one without the other misaligns the data.
        dest.writeParcelable(this.money, flags);
        dest.writeTypedList(this.prop);
    }

    protected MyProp(Parcel in) {
        // The money value is looked up with its own class loader.
        this.money = in.readParcelable(Users.Money.class.getClassLoader());
        this.prop = in.createTypedArrayList(Prop.CREATOR);
    }

    public static final Parcelable.Creator<MyProp> CREATOR = new Parcelable.Creator<MyProp>() {
        @Override
        public MyProp createFromParcel(Parcel source) {
            return new MyProp(source);
        }

        @Override
        public MyProp[] newArray(int size) {
            return new MyProp[size];
        }
    };
}
