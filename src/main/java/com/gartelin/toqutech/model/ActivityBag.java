/*
 * Holds one purchasable bag as returned by getActivityBags and getNewerBag, with its name, icon,
 * contained props, prices, pay type and purchase counters. Besides getters and setters, it
 * implements Parcelable so a bag and its nested Prop list can travel in an Intent or Bundle.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order.
 */
package com.gartelin.toqutech.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ActivityBag implements Parcelable{
    private int id;
    private String prop_name;
    private String prop_type;
    private String icon;
    /**
     * Props bundled in the bag; they are parcelled through Prop.CREATOR, so Prop must stay
     * Parcelable.
     */
    private List<Prop> contain;
    private double price;
    private double origin_price;
    private String pay_type;
    private double rate;
    private int present;
    private String effect;
    private String desc;
    private String activity_type;
    private String activity_id;
    /**
     * Purchase counters are stored as given, with no check relating bought_count to max_buy.
     */
    private int bought_count;
    private int max_buy;

    public int getMax_buy() {
        return max_buy;
    }
    public void setMax_buy(int max_buy) {
        this.max_buy = max_buy;
    }

    public int getBought_count() {
        return bought_count;
    }

    public void setBought_count(int bought_count) {
        this.bought_count = bought_count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProp_name() {
        return prop_name;
    }

    public void setProp_name(String prop_name) {
        this.prop_name = prop_name;
    }

    public String getProp_type() {
        return prop_type;
    }

    public void setProp_type(String prop_type) {
        this.prop_type = prop_type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<Prop> getContain() {
        return contain;
    }

    public void setContain(List<Prop> contain) {
        this.contain = contain;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getPresent() {
        return present;
    }

    public void setPresent(int present) {
        this.present = present;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public double getOrigin_price() {
        return origin_price;
    }

    public void setOrigin_price(double origin_price) {
        this.origin_price = origin_price;
    }

    /**
     * Gson uses a no-argument constructor when one exists, so this public one keeps field-by-field
     * deserialization working next to the Parcel constructor.
     */
    public ActivityBag() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: each write here must match the read at the same
        // position in ActivityBag(Parcel), or every later field reads the wrong bytes.
        dest.writeInt(this.id);
        dest.writeString(this.prop_name);
        dest.writeString(this.prop_type);
        dest.writeString(this.icon);
        // writeTypedList writes a null list as a marker, and createTypedArrayList turns that
        // marker back into null, so a null contain survives the round trip.
        dest.writeTypedList(this.contain);
        dest.writeDouble(this.price);
        dest.writeDouble(this.origin_price);
        dest.writeString(this.pay_type);
        dest.writeDouble(this.rate);
        dest.writeInt(this.present);
        dest.writeString(this.effect);
        dest.writeString(this.desc);
        dest.writeString(this.activity_type);
        dest.writeString(this.activity_id);
        dest.writeInt(this.bought_count);
        dest.writeInt(this.max_buy);
    }

    /**
     * Rebuilds a bag in the order writeToParcel used; it is protected so that instances come from
     * CREATOR.
     */
    protected ActivityBag(Parcel in) {
        this.id = in.readInt();
        this.prop_name = in.readString();
        this.prop_type = in.readString();
        this.icon = in.readString();
        this.contain = in.createTypedArrayList(Prop.CREATOR);
        this.price = in.readDouble();
        this.origin_price = in.readDouble();
        this.pay_type = in.readString();
        this.rate = in.readDouble();
        this.present = in.readInt();
        this.effect = in.readString();
        this.desc = in.readString();
        this.activity_type = in.readString();
        this.activity_id = in.readString();
        this.bought_count = in.readInt();
        this.max_buy = in.readInt();
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public static final and
     * be named CREATOR.
     */
    public static final Parcelable.Creator<ActivityBag> CREATOR = new Parcelable.Creator<ActivityBag>() {
        @Override
        public ActivityBag createFromParcel(Parcel source) {return new ActivityBag(source);}

        @Override
        public ActivityBag[] newArray(int size) {return new ActivityBag[size];}
    };
}
