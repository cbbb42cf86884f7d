/*
 * Plain holder for the signed-in user as both the server and the local store see it; with Gson's
 * default mapping the field names are the JSON keys, so renaming a field changes what is read and
 * written. Only money and props have setters, so those two parts can be replaced in place after a
 * purchase or a prize while the rest stays as loaded. The nested Money is Parcelable; Users itself
 * is not.
 */
package com.gartelin.toqutech.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 当前用户, 由服务器返回 (user/detail, charge/record ...), 经 FileUserStore 以 Gson 存取.
 */
public class Users {

    private String id;
    private String nickname;
    /**
     * 头像的完整地址
     */
    private String headimgurl;
    private String created_at;
    /**
     * Kept as the raw string the server sends; LoginActivity passes it back unchanged as
     * activity_ids when it loads activity bags.
     */
    private String activity_ids;
    private String is_newer;
    private Money money;
    private List<Prop> props;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getActivity_ids() {
        return activity_ids;
    }

    /**
     * "NO" 表示不再是新手.
     */
    public String getIs_newer() {
        return is_newer;
    }

    public Money getMoney() {
        return money;
    }

    public void setMoney(Money money) {
        this.money = money;
    }

    public List<Prop> getProps() {
        return props;
    }

    public void setProps(List<Prop> props) {
        this.props = props;
    }

    public Users() {
    }

    /**
     * 用户的金币和钻石.
     */
    public static class Money implements Parcelable {
        private int gold;
        private int diamond;

        public int getGold() {
            return gold;
        }

        public int getDiamond() {
            return diamond;
        }

        public Money() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.gold);
            dest.writeInt(this.diamond);
        }

        /**
         * Reads gold, then diamond, the same order writeToParcel writes them; swapping either side
         * would swap the two amounts.
         */
        protected Money(Parcel in) {
            this.gold = in.readInt();
            this.diamond = in.readInt();
        }

        public static final Parcelable.Creator<Money> CREATOR = new Parcelable.Creator<Money>() {
            @Override
            public Money createFromParcel(Parcel source) {
                return new Money(source);
            }

            @Override
            public Money[] newArray(int size) {
                return new Money[size];
            }
        };
    }
}
