/*
 * Carries a single Prop as award, a Users.Money value and a list of Prop entries, and parcels all
 * three so the group can be passed between Android components and rebuilt through CREATOR.
 */
package com.gartelin.toqutech.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PanPlay implements Parcelable {

    private Prop award;
    private Users.Money money;
    private List<Prop> prop;

    public Prop getAward() {
        return award;
    }

    public void setAward(Prop award) {
        this.award = award;
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // award and money are written as self-describing Parcelables and prop as a typed list; the
        // constructor reads them back in exactly this order.
        dest.writeParcelable(this.award, flags);
        dest.writeParcelable(this.money, flags);
        dest.writeTypedList(this.prop);
    }

    public PanPlay() {
    }

    protected PanPlay(Parcel in) {
        // The single award Prop is read with readParcelable and Prop's class loader, while the
        // list of Props uses Prop.CREATOR directly.
        this.award = in.readParcelable(Prop.class.getClassLoader());
        this.money = in.readParcelable(Users.Money.class.getClassLoader());
        this.prop = in.createTypedArrayList(Prop.CREATOR);
    }

    public static final Parcelable.Creator<PanPlay> CREATOR = new Parcelable.Creator<PanPlay>() {
        @Override
        public PanPlay createFromParcel(Parcel source) {
            return new PanPlay(source);
        }

        @Override
        public PanPlay[] newArray(int size) {
            return new PanPlay[size];
        }
    };
}
