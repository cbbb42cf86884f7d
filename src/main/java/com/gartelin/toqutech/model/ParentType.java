/*
 * Wraps one page of song types. Only the nested Type is Parcelable, so single types, not whole
 * pages, go into parcels.
 */
package com.gartelin.toqutech.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 一页歌库类型 (songType/list, songType/mine).
 */
public class ParentType {
    private List<Type> data;

    public List<Type> getData() {
        return data;
    }

    /**
     * 一个歌库类型. 需要付费 (is_pay 为 2) 且 user_id 为 0 时要先购买.
     */
    public static class Type implements Parcelable {
        /**
         * Boxed so that a missing id stays null; writeValue and readValue below keep that null
         * through a parcel.
         */
        private Integer id;
        private String type_name;
        private String desc;
        private String type_picture;
        /**
         * "gold" 或 "diamond"
         */
        private String pay_type;
        private int pay_num;
        private int is_pay;
        /**
         * 已拥有这个类型的用户 id, 0 表示未拥有
         */
        private int user_id;
        /**
         * "专辑" 时按专辑出题
         */
        private String cat;

        public Integer getId() {
            return id;
        }

        public String getType_name() {
            return type_name;
        }

        public String getDesc() {
            return desc;
        }

        public String getType_picture() {
            return type_picture;
        }

        public String getPay_type() {
            return pay_type;
        }

        public int getPay_num() {
            return pay_num;
        }

        public int getIs_pay() {
            return is_pay;
        }

        public int getUser_id() {
            return user_id;
        }

        /**
         * 接收 Users.getId() 的文本形式 (数字).
         */
        public void setUser_id(String user_id) {
            // Text that isn't a plain integer, or null, throws NumberFormatException here.
            // Example: setUser_id("42") sets user_id to 42, so a type with is_pay 2 no longer
            // counts as unbought.
            this.user_id = Integer.parseInt(user_id);
        }

        public String getCat() {
            return cat;
        }

        public Type() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the Parcel constructor field for field, from id through
            // cat. A new field has to be added at the same place in both.
            dest.writeValue(this.id);
            dest.writeString(this.type_name);
            dest.writeString(this.desc);
            dest.writeString(this.type_picture);
            dest.writeString(this.pay_type);
            dest.writeInt(this.pay_num);
            dest.writeInt(this.is_pay);
            dest.writeInt(this.user_id);
            dest.writeString(this.cat);
        }

        protected Type(Parcel in) {
            // readValue returns a boxed Integer or null, matching writeValue above.
            this.id = (Integer) in.readValue(Integer.class.getClassLoader());
            this.type_name = in.readString();
            this.desc = in.readString();
            this.type_picture = in.readString();
            this.pay_type = in.readString();
            this.pay_num = in.readInt();
            this.is_pay = in.readInt();
            this.user_id = in.readInt();
            this.cat = in.readString();
        }

        public static final Parcelable.Creator<Type> CREATOR = new Parcelable.Creator<Type>() {
            @Override
            public Type createFromParcel(Parcel source) {
                return new Type(source);
            }

            @Override
            public Type[] newArray(int size) {
                return new Type[size];
            }
        };
    }
}
