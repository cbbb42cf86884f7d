/*
 * Holds progress counters (pass, bigPass, maxPass, score), balances and two lists of history
 * records, and keeps a copy of them as JSON text stored under the key PASS_MODEL. update stores a
 * raw response, parserjson() reads it back and parses it, and isUpdate compares a freshly received
 * instance against that stored copy by maxPass alone. A response must be an envelope with ret and
 * data, and only data is turned into a PassModelInfo with Gson, whose field names must match the
 * JSON keys. The class and its two nested record types are also Parcelable, and each writes and
 * reads its fields in one fixed order.
 */
package com.gartelin.toqutech.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.tools.FileOperate;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;

import org.json.JSONObject;

public class PassModelInfo implements Parcelable {

    /**
     * Field names double as JSON keys for Gson, so renaming one, such as user_id or maxPass, stops
     * it from being filled from the stored data.
     */
    private int id;
    private int user_id;
    private int pass;
    private int bigPass;
    private int score;
    private Users.Money money;
    private int diamond;
    private int gold;
    private int maxPass;
    private String isReseted;
    private int compensationMoney;
    private List<PassRecord> passRecord;
    private List<AwardRecord> awardRecord;

    public int getCompensationMoney() {
        return compensationMoney;
    }

    public void setCompensationMoney(int compensationMoney) {
        this.compensationMoney = compensationMoney;
    }

    public int getMaxPass() {
        return maxPass;
    }

    public void setMaxPass(int maxPass) {
        this.maxPass = maxPass;
    }

    public String getIsReseted() {
        return isReseted;
    }

    public void setIsReseted(String isReseted) {
        this.isReseted = isReseted;
    }

    public List<AwardRecord> getAwardRecord() {
        return awardRecord;
    }

    public void setAwardRecord(List<AwardRecord> awardRecord) {
        this.awardRecord = awardRecord;
    }

    public List<PassRecord> getPassRecord() {
        return passRecord;
    }

    public void setPassRecord(List<PassRecord> passRecord) {
        this.passRecord = passRecord;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public Users.Money getMoney() {
        return money;
    }

    public void setMoney(Users.Money money) {
        this.money = money;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getBigPass() {
        return bigPass;
    }

    public void setBigPass(int bigPass) {
        this.bigPass = bigPass;
    }

    public int getPass() {
        return pass;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public PassModelInfo() {
    }

    /**
     * Stores the JSON text unchanged; parserjson() later expects the full envelope with ret and
     * data, so callers must pass the whole response rather than only its data part.
     */
    public static void update(String json) {
        FileOperate.putMoldString(App.getAppContext(), "PASS_MODEL", json);
    }

    /**
     * Each call re-reads and re-parses the stored text, so no parsed result is kept in memory
     * between calls.
     */
    public static PassModelInfo parserjson() {
        return parserjson(FileOperate.getMoldString(App.getAppContext(), "PASS_MODEL"));
    }

    /**
     * Returns an object only when the envelope has ret equal to 0; a missing ret, a nonzero ret
     * such as 1, or any exception while parsing all yield null.
     */
    public static PassModelInfo parserjson(String json) {
        try {
            JSONObject object = NBSJSONObjectInstrumentation.init(json);
            if (object.has("ret")) {
                int ret = object.getInt("ret");
                if (ret == 0) {
                    // data is read as a string: a nested JSON object comes back as its JSON text,
                    // which Gson then maps onto the fields.
                    String data = object.getString("data");
                    // A new Gson is built on each call; fields absent from data keep their
                    // defaults, 0 for ints and null for objects and lists.
                    return NBSGsonInstrumentation.fromJson(new Gson(), data, PassModelInfo.class);
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so callers only see null on failure.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * True when either side is missing or maxPass differs, and every other field is ignored. For
     * example, a cached maxPass of 12 against 13 in latest gives true, while 12 against 12
     * gives false even if score changed.
     */
    public static boolean isUpdate(PassModelInfo latest) {
        // cached is null when nothing parsable is stored, which forces true, so a response with no
        // stored copy to compare against counts as an update.
        PassModelInfo cached = parserjson();
        if ((latest == null) || (cached == null) ||
                latest.getMaxPass() != cached.getMaxPass()) {
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is five ints, money, three ints, isReseted, compensationMoney, then the two
        // typed lists; the parcel constructor reads in the very same sequence.
        dest.writeInt(this.id);
        dest.writeInt(this.user_id);
        dest.writeInt(this.pass);
        dest.writeInt(this.bigPass);
        dest.writeInt(this.score);
        dest.writeParcelable(this.money, flags);
        dest.writeInt(this.diamond);
        dest.writeInt(this.gold);
        dest.writeInt(this.maxPass);
        dest.writeString(this.isReseted);
        dest.writeInt(this.compensationMoney);
        dest.writeTypedList(this.passRecord);
        dest.writeTypedList(this.awardRecord);
    }

    protected PassModelInfo(Parcel in) {
        this.id = in.readInt();
        this.user_id = in.readInt();
        this.pass = in.readInt();
        this.bigPass = in.readInt();
        this.score = in.readInt();
        this.money = in.readParcelable(Users.Money.class.getClassLoader());
        this.diamond = in.readInt();
        this.gold = in.readInt();
        this.maxPass = in.readInt();
        this.isReseted = in.readString();
        this.compensationMoney = in.readInt();
        // Each list is rebuilt with its nested record's CREATOR, matching the writeTypedList calls
        // above.
        this.passRecord = in.createTypedArrayList(PassRecord.CREATOR);
        this.awardRecord = in.createTypedArrayList(AwardRecord.CREATOR);
    }

    public static final Parcelable.Creator<PassModelInfo> CREATOR = new Parcelable.Creator<PassModelInfo>() {
        @Override
        public PassModelInfo createFromParcel(Parcel source) {
            return new PassModelInfo(source);
        }

        @Override
        public PassModelInfo[] newArray(int size) {
            return new PassModelInfo[size];
        }
    };

    /**
     * One history entry that ties a user_id to a pass and its score; Gson fills it as an element
     * of passRecord, so its field names must match the JSON keys, and it parcels as three ints in
     * declaration order.
     */
    public static class PassRecord implements Parcelable {

        private int user_id;
        private int pass;
        private int score;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getPass() {
            return pass;
        }

        public void setPass(int pass) {
            this.pass = pass;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.user_id);
            dest.writeInt(this.pass);
            dest.writeInt(this.score);
        }

        public PassRecord() {
        }

        protected PassRecord(Parcel in) {
            this.user_id = in.readInt();
            this.pass = in.readInt();
            this.score = in.readInt();
        }

        public static final Parcelable.Creator<PassRecord> CREATOR = new Parcelable.Creator<PassRecord>() {
            @Override
            public PassRecord createFromParcel(Parcel source) {
                return new PassRecord(source);
            }

            @Override
            public PassRecord[] newArray(int size) {
                return new PassRecord[size];
            }
        };
    }

    /**
     * One award history entry holding a big_pass number and an action string, filled by Gson
     * within awardRecord and parceled int first, string second.
     */
    public static class AwardRecord implements Parcelable {

        private int big_pass;
        private String action;

        public int getBig_pass() {
            return big_pass;
        }

        public void setBig_pass(int big_pass) {
            this.big_pass = big_pass;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The int must precede the string on both the write and read side; reversing either
            // one alone would misalign the data.
            dest.writeInt(this.big_pass);
            dest.writeString(this.action);
        }

        public AwardRecord() {
        }

        protected AwardRecord(Parcel in) {
            this.big_pass = in.readInt();
            this.action = in.readString();
        }

        public static final Parcelable.Creator<AwardRecord> CREATOR = new Parcelable.Creator<AwardRecord>() {
            @Override
            public AwardRecord createFromParcel(Parcel source) {
                return new AwardRecord(source);
            }

            @Override
            public AwardRecord[] newArray(int size) {
                return new AwardRecord[size];
            }
        };
    }
}
