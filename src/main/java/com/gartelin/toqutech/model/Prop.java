/*
 * Defines Parcelable data holders for props. Prop carries one prop's name, type, prices, counts
 * and an optional list of Contain components; Pivot pairs a user id and a prop id with a count.
 * Each class flattens itself in writeToParcel and rebuilds itself in its Parcel constructor,
 * reached through its CREATOR, so the two must handle exactly the same fields, in the same order
 * and with the same types. The String constants name prop categories, usage records, card kinds
 * and item types for callers to compare against.
 */
package com.gartelin.toqutech.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Plain bean filled through setters after the no-arg constructor, or rebuilt from a Parcel.
 * Nothing validates values, so an unset int reads 0 and an unset String or list reads null.
 */
public class Prop implements Parcelable {

    //道具类别
    public static final String AD_SHOW = "AD_SHOW";
    public static final String AUDIO_AGAIN = "AUDIO_AGAIN";//重放卡
    public static final String CHANGE_AUDIO = "CHANGE_AUDIO";
    /**
     * Values mix upper and lower case (answer_tip beside ANSWER_TIP_CG). String.equals is
     * case-sensitive, so compare against these constants rather than retyped literals.
     */
    public static final String ANSWER_TIP = "answer_tip";//答案提示卡
    public static final String ANSWER_TIP_CG = "ANSWER_TIP_CG";
    public static final String ANSWER_FILTER = "answer_filter";
    public static final String ANSWER_FILTER_CG = "ANSWER_FILTER_CG";
    public static final String BREAK_THROUGH = "break_through";
    public static final String FIGHT_JS = "FIGHT_JS";
    public static final String FIGHT_JX = "FIGHT_JX";

    //道具使用记录
    public static final String RIGHT_ANSWER = "RIGHT_ANSWER";
    /**
     * Each USE_ value spells its own constant name and has a twin that differs only in the _JS or
     * _JX suffix; RIGHT_ANSWER has no such twin.
     */
    public static final String USE_ANSWER_CARD_JS = "USE_ANSWER_CARD_JS";
    public static final String USE_ANSWER_FILTER_CARD_JS = "USE_ANSWER_FILTER_CARD_JS";
    public static final String USE_CHANGE_CARD_JS = "USE_CHANGE_CARD_JS";
    public static final String USE_FIGHT_CARD_JS = "USE_FIGHT_CARD_JS";
    public static final String USE_REPEAT_CARD_JS = "USE_REPEAT_CARD_JS";
    public static final String USE_ANSWER_CARD_JX = "USE_ANSWER_CARD_JX";//答案提示消耗记录
    public static final String USE_ANSWER_FILTER_CARD_JX = "USE_ANSWER_FILTER_CARD_JX";
    public static final String USE_CHANGE_CARD_JX = "USE_CHANGE_CARD_JX";
    public static final String USE_FIGHT_GOLD_JS = "USE_FIGHT_GOLD_JS";
    public static final String USE_FIGHT_GOLD_JX = "USE_FIGHT_GOLD_JX";
    public static final String USE_FIGHT_CARD_JX = "USE_FIGHT_CARD_JX";
    public static final String USE_REPEAT_CARD_JX = "USE_REPEAT_CARD_JX";


    /**
     * Card kinds use short lower-case values that differ from the category values above
     * (CARD_ANSWER is "answer", ANSWER_TIP is "answer_tip"), so the two sets cannot stand in for
     * each other.
     */
    public static final String CARD_AGAIN = "again";
    public static final String CARD_ANSWER = "answer";
    public static final String CARD_CHAGE = "change";
    public static final String CARD_FIGHT = "fight";
    public static final String CARD_FILTER = "filter";
    public static final String CARD_TICKET = "lotto";


    /**
     * Upper-case type tags. prop_type is a plain String, so nothing limits it to these three
     * values.
     */
    public static final String TYPE_PROP = "PROP";
    public static final String TYPE_GOLD = "GOLD";
    public static final String TYPE_BAG = "BAG";
    //大关卡
    private int smallId;
    private String prop_name;
    private String prop_type;
    private int status;
    private int prop_id;
    /**
     * Public as well as reachable through getMoney/setMoney, so code can change it without going
     * through the setter. It is the last value parcelled.
     */
    public int money;
    /**
     * A float here, while Contain keeps its price as a String.
     */
    private float price;
    private String icon;
    private String pay_type;
    private int rate;
    private int number;
    private int id;
    /**
     * May be null: no constructor here creates a list, and the Parcel round trip keeps null as
     * null.
     */
    private List<Contain> contain;
    private String desc;
    private int check_status;
    private String present;
    private String effect;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    /**
     * Declared after its accessors, which Java allows. In the parcel it sits between smallId and
     * money.
     */
    private int key;

    public int getSmallId() {
        return smallId;
    }

    public void setSmallId(int smallId) {
        this.smallId = smallId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProp_type() {
        return prop_type;
    }

    public void setProp_type(String prop_type) {
        this.prop_type = prop_type;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it also changes this Prop.
     */
    public List<Contain> getContain() {
        return contain;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getProp_name() {
        return prop_name;
    }

    public void setProp_name(String prop_name) {
        this.prop_name = prop_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getProp_id() {
        return prop_id;
    }

    public void setProp_id(int prop_id) {
        this.prop_id = prop_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public int getRate() {
        return rate;
    }

    /**
     * Stores the caller's list reference as given; later changes to that list show up here.
     */
    public void setContain(List<Contain> contain) {
        this.contain = contain;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCheck_status() {
        return check_status;
    }

    public void setCheck_status(int check_status) {
        this.check_status = check_status;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getPresent() {
        return present;
    }

    public void setPresent(String present) {
        this.present = present;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }


    public Prop() {
    }

    @Override
    public String toString() {
        // Lists only seven fields, for logging; smallId is printed under the label big_pass, while
        // contain, price and the other fields are left out.
        return "Prop{" +
                "big_pass=" + smallId +
                ", id=" + id +
                ", prop_name='" + prop_name + '\'' +
                ", prop_type='" + prop_type + '\'' +
                ", status=" + status +
                ", prop_id=" + prop_id +
                ", money=" + money +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. The Parcel constructor reads the same 18 values in
        // this exact sequence, which is not the field declaration order. Adding, dropping or
        // moving one write without the matching read shifts every later value; key would then be
        // read from the slot where money was written.
        dest.writeInt(this.id);
        dest.writeString(this.prop_name);
        dest.writeString(this.icon);
        // A null list is written as a negative length and comes back as null from
        // createTypedArrayList. Each element is flattened by Contain.writeToParcel, nested inside
        // this Prop's data.
        dest.writeTypedList(this.contain);
        dest.writeFloat(this.price);
        dest.writeString(this.pay_type);
        dest.writeString(this.prop_type);
        dest.writeInt(this.rate);
        dest.writeInt(this.status);
        dest.writeInt(this.prop_id);
        dest.writeInt(this.check_status);
        dest.writeString(this.present);
        dest.writeString(this.effect);
        dest.writeString(this.desc);
        dest.writeInt(this.number);
        dest.writeInt(this.smallId);
        dest.writeInt(this.key);
        dest.writeInt(this.money);
    }

    /**
     * Mirror of writeToParcel; each read must match the type and position of its write. Android
     * reaches it through CREATOR.
     */
    protected Prop(Parcel in) {
        this.id = in.readInt();
        this.prop_name = in.readString();
        this.icon = in.readString();
        // Needs Contain.CREATOR to rebuild each element; the element count comes from the length
        // that writeTypedList wrote.
        this.contain = in.createTypedArrayList(Contain.CREATOR);
        this.price = in.readFloat();
        this.pay_type = in.readString();
        this.prop_type = in.readString();
        this.rate = in.readInt();
        this.status = in.readInt();
        this.prop_id = in.readInt();
        this.check_status = in.readInt();
        this.present = in.readString();
        this.effect = in.readString();
        this.desc = in.readString();
        this.number = in.readInt();
        this.smallId = in.readInt();
        this.key = in.readInt();
        this.money = in.readInt();
    }

    /**
     * Android finds this field by the exact name CREATOR when it unparcels a Prop. newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<Prop> CREATOR = new Creator<Prop>() {
        @Override
        public Prop createFromParcel(Parcel source) {
            return new Prop(source);
        }

        @Override
        public Prop[] newArray(int size) {
            return new Prop[size];
        }
    };

    /**
     * Component entry inside a Prop. Unlike Prop, it keeps price, rate and number as Strings, so
     * callers must parse them before doing arithmetic.
     */
    public static class Contain implements Parcelable {//组件
        private int id;
        private String prop_name;
        private String icon;
        private String contain;
        private String price;
        private String pay_type;
        private String rate;
        private String number;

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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getContain() {
            return contain;
        }

        public void setContain(String contain) {
            this.contain = contain;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Eight values in declaration order; the Parcel constructor below must read them in
            // the same order. Because Prop writes its contain list through this method, any change
            // here also changes Prop's parcel layout.
            dest.writeInt(this.id);
            dest.writeString(this.prop_name);
            dest.writeString(this.icon);
            dest.writeString(this.contain);
            dest.writeString(this.price);
            dest.writeString(this.pay_type);
            dest.writeString(this.rate);
            dest.writeString(this.number);
        }

        public Contain() {
        }

        protected Contain(Parcel in) {
            this.id = in.readInt();
            this.prop_name = in.readString();
            this.icon = in.readString();
            this.contain = in.readString();
            this.price = in.readString();
            this.pay_type = in.readString();
            this.rate = in.readString();
            this.number = in.readString();
        }

        /**
         * Prop's Parcel constructor passes this to createTypedArrayList to rebuild its contain
         * list.
         */
        public static final Creator<Contain> CREATOR = new Creator<Contain>() {
            @Override
            public Contain createFromParcel(Parcel source) {
                return new Contain(source);
            }

            @Override
            public Contain[] newArray(int size) {
                return new Contain[size];
            }
        };
    }

    /**
     * Links a user_id and a prop_id, both Strings here although Prop.prop_id is an int, with a
     * number. No field of Prop holds a Pivot.
     */
    public static class Pivot implements Parcelable {//中枢
        private String user_id;
        private String prop_id;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getProp_id() {
            return prop_id;
        }

        public void setProp_id(String prop_id) {
            this.prop_id = prop_id;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }


        /**
         * Declared after its accessors; it is the third and last value parcelled.
         */
        private int number;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order is String, String, int; the Parcel constructor reads them back in the same
            // order.
            dest.writeString(this.user_id);
            dest.writeString(this.prop_id);
            dest.writeInt(this.number);
        }

        public Pivot() {
        }

        protected Pivot(Parcel in) {
            this.user_id = in.readString();
            this.prop_id = in.readString();
            this.number = in.readInt();
        }

        public static final Parcelable.Creator<Pivot> CREATOR = new Parcelable.Creator<Pivot>() {
            @Override
            public Pivot createFromParcel(Parcel source) {
                return new Pivot(source);
            }

            @Override
            public Pivot[] newArray(int size) {
                return new Pivot[size];
            }
        };
    }
}
