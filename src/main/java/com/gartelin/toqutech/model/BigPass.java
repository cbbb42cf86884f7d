/*
 * Models a big pass level made of small passes, and merges pass progress from PassModelInfo into
 * locally stored level lists. update(PassModelInfo) loads the lists through BigPassDao. It passes
 * them to update(List, PassModelInfo), which sets each small pass's position, status, best score
 * and award state, and then saves the result on an io thread. perserJson builds the same lists
 * from JSON read through FileOperate. Every list that goes through update or perserJson is also
 * added to the static answers set, which getAllAnswers reads to collect small pass titles.
 */
package com.gartelin.toqutech.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.dao.BigPassDao;
import com.gartelin.toqutech.tools.FileOperate;
import com.gartelin.toqutech.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BigPass implements Parcelable {
      /**
       * Static, so it is shared across the process and never cleared here. BigPass does not
       * override equals or hashCode, so the set compares by identity and each new load or parse
       * adds its objects again even when their contents match.
       */
      private static HashSet<BigPass> answers=new HashSet<>();

    private int big_pass;
    private String name;
    private String des;
    private int status;
    private String award;
    private int awardStatus;
    /**
     * Small passes of this level in list order; update treats the last element as the one carrying
     * the level's award.
     */
    private List<SmallPass> small_pass;
    /**
     * Award props for the level; update copies this list reference only onto the last small pass.
     */
    private List<Prop> awardDetail;

    public int getAwardStatus() {
        return awardStatus;
    }

    public void setAwardStatus(int awardStatus) {
        this.awardStatus = awardStatus;
    }

    public int getBig_pass() {
        return big_pass;
    }

    public void setBig_pass(int big_pass) {
        this.big_pass = big_pass;
    }

    private int max_small_pass;

    public static HashSet<BigPass> getAnswers() {
        return answers;
    }

    /**
     * Replaces the shared set outright; later update and perserJson calls add to whatever set is
     * stored here.
     */
    public static void setAnswers(HashSet<BigPass> answers) {
        BigPass.answers = answers;
    }

    public int getMax_small_pass() {
        return max_small_pass;
    }

    public void setMax_small_pass(int max_small_pass) {
        this.max_small_pass = max_small_pass;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAward() {
        return award;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public List<SmallPass> getSmall_pass() {
        return small_pass;
    }

    public void setSmall_pass(List<SmallPass> small_pass) {
        this.small_pass = small_pass;
    }

    public List<Prop> getAwardDetail() {
        return awardDetail;
    }

    public void setAwardDetail(List<Prop> awardDetail) {
        this.awardDetail = awardDetail;
    }

    public BigPass() {
    }

    /**
     * Mutates the given list in place and returns the same reference. A null list is returned
     * unchanged. A BigPass whose small_pass list is null throws NullPointerException, and so does
     * a null info once any small pass is reached.
     */
    public static List<BigPass> update(List<BigPass> bigPasses, PassModelInfo info){
        if(bigPasses != null){
            for (int i = 0, j = bigPasses.size(); i < j; i++) {
                BigPass bigPass = bigPasses.get(i);
                List<SmallPass> smallPasses = bigPass.getSmall_pass();
                for (int b = 0, l = smallPasses.size(); b < l; b++) {
                    SmallPass smallPass = smallPasses.get(b);
                    // small_position records the index within this level, while small_pass keeps
                    // the stored pass number used for the status and score lookups.
                    smallPass.setSmall_position(b);
                    // Example: with info.getPass() at 3, small pass 4 gets status 1, pass 5 gets 0
                    // and pass 3 gets 2.
                    smallPass.setStatus(parserSmallPassStatus(smallPass.getSmall_pass(), info.getPass()));
                    smallPass.setMaxScore(getScore(info.getPassRecord(),smallPass.getSmall_pass()));
                    // 只有大关的最后一个小关带奖励，其余小关不可领取
                    boolean last = b == l - 1;
                    // When the level has no award list, each small pass keeps whatever awardDetail
                    // it already had instead of being cleared.
                    if(bigPass.getAwardDetail() != null){
                        smallPass.setAwardDetail(last ? bigPass.getAwardDetail() : null);
                    }
                    // Small passes other than the last are fixed at 1. For a last small pass
                    // numbered 10, with info.getPass() at 10 and no award record for this level,
                    // parserAwardStatus gives 0.
                    smallPass.setAward_status(last ? parserAwardStatus(info, bigPass.getBig_pass(), smallPass.getSmall_pass()) : 1);
                }
            }
        }
        if(null != bigPasses){
            // Added after the loop, so the set holds the already updated objects; because it
            // compares by identity, repeated calls with fresh DAO results keep growing it.
            answers.addAll(bigPasses);
        }
        return bigPasses;
    }

    /**
     * Linear search for the first record whose pass equals the small pass number, returning its
     * score. It returns 0 when the list is null or has no match, so a score of 0 and a missing
     * record look the same.
     */
    private static int getScore(List<PassModelInfo.PassRecord> records,int small_pass_index){
        if(null != records) {
            for(int i=0,j=records.size();i<j;i++){
                if(small_pass_index==records.get(i).getPass()){
                    return records.get(i).getScore();
                }
            }
            return 0;
        }
        return 0;
    }
    /**
     * Returns as soon as the in-memory update finishes, while the save runs later on
     * Schedulers.io(), so a read from BigPassDao right after this call can still see the old rows.
     */
    public static List<BigPass> update(PassModelInfo info) {
        BigPassDao bd=new BigPassDao(App.getAppContext());
        List<BigPass> bigPasses =update(bd.findAll(),info);
        // The emitted info only triggers the subscriber: the save uses the captured bigPasses list
        // and bd instance, and observeOn moves that call off the calling thread.
        Observable.just(info)
                .observeOn(Schedulers.io())
                .subscribe(new Action1<PassModelInfo>() {
                    @Override
                    public void call(PassModelInfo infos) {
                        bd.saveAll(bigPasses);
                    }
                });
        return bigPasses;
    }

    /**
     * @param modelInfo  获取后台传过来的通关情况
     * @param big_pass 大关索引
     * @param small_pass 小关索引
     * @return 当前小关的领取状态  0 未领取 可领取 ，1 不可领取, 2 已领取过
     */
    public static int parserAwardStatus(PassModelInfo modelInfo, int big_pass, int small_pass) {
        // If the records pass StringUtil.isNotEmpty, a record whose big_pass equals this level
        // gives 2. Otherwise both paths end with the same test: 0 when getPass() is at least
        // small_pass, and 1 when it is lower. Example: getPass() 9 and small_pass 10 with no
        // matching record gives 1.
        List<PassModelInfo.AwardRecord> awardRecords = modelInfo.getAwardRecord();
        if(StringUtil.isNotEmpty(awardRecords)) {
           for(int i = 0, j = awardRecords.size(); i < j; i++){
               if(awardRecords.get(i).getBig_pass() == big_pass){
                   return 2;
               }
           }
        }else{
            if(modelInfo.getPass() < small_pass){
               return 1;
            }
            return 0;
        }
        // Reached only when records exist but none matches this level; it applies the same test as
        // the empty-records branch.
        if(modelInfo.getPass() >= small_pass){
            return 0;
        }
        return 1;
    }

    /**
     * 解析集合中的大关总关数
     * @param start 第一个元素的索引
     * @param end 最后一个元素的索引
     * @param maxSmallPass 每一大关中的小关上限
     * @return 大关数
     */
    public static int parserBigPass(int start, int end, int maxSmallPass) {
        // Integer division truncates toward zero: start 10, end 40 and maxSmallPass 10 give 3, and
        // a maxSmallPass of 0 throws ArithmeticException.
        return (end - start) / maxSmallPass;
    }

    /**
     * @param small_pass 小关索引
     * @param allPass 当前关卡数
     * @return 0 还没进行到的，1 当前正在进行的，2 已通过的
     */
    public static  int parserSmallPassStatus(int small_pass, int allPass) {
        // allPass + 1 is the pass in progress: with allPass 0, small pass 1 gives 1, small pass 2
        // gives 0, and only numbers below 1 give 2.
        return small_pass > allPass + 1 ? 0
                : small_pass == allPass + 1 ? 1
                : 2;
    }

    public static List<BigPass> perserJson(String json){
        // Rejects null up front with a message instead of passing it to Gson.
        if(json == null) throw new NullPointerException("json is null！");
        // The anonymous TypeToken subclass keeps the List<BigPass> element type, which a raw List
        // class would lose, so Gson builds BigPass objects instead of maps.
        Type type=new TypeToken<List<BigPass>>(){}.getType();
        List<BigPass> bigPasss= new Gson().fromJson(json,type);
        // Gson returns null for empty input, so this check keeps addAll from throwing.
        if(null != bigPasss){
            answers.addAll(bigPasss);
        }
        return bigPasss;
    }

    public static List<BigPass> perserJson(){

        // If getPassJson yields null, the one-argument overload throws NullPointerException.
        return perserJson(getPassJson());
    }

    public static String getPassJson(){
        // Reads the string FileOperate keeps under LEVEL_MENU, using the application context so no
        // activity is needed.
        return FileOperate.getMoldString(App.getAppContext(), "LEVEL_MENU");
    }

    /**
     * One small pass inside a level. Besides the fields parsed from JSON, update(List,
     * PassModelInfo) overwrites small_position, status, award_status, maxScore and, when the level
     * has awards, awardDetail.
     */
    public static class SmallPass implements Parcelable {
        /**
         * small_position : 数组索引
         */

        private int id;
        private int big_pass;
        private int small_pass;
        private int song_id;
        private int singer_id;
        private int small_position;
        private String url;
        private String award;
        private String specail_award;
        /**
         * 0, 1 or 2 as produced by parserSmallPassStatus when update runs.
         */
        private int status;
        private String title;
        /**
         * For the last small pass this holds the parserAwardStatus result; update sets 1 on every
         * other small pass.
         */
        private int award_status;
        private List<Prop> awardDetail;
        /**
         * Best score taken from the matching pass record, 0 when there is none.
         */
        private int maxScore;

        public int getMaxScore() {
            return maxScore;
        }

        public void setMaxScore(int maxScore) {
            this.maxScore = maxScore;
        }

        public int getSmall_position() {
            return small_position;
        }

        public void setSmall_position(int small_position) {
            this.small_position = small_position;
        }

        public int getAward_status() {
            return award_status;
        }

        public void setAward_status(int award_status) {
            this.award_status = award_status;
        }

        @Override
        public String toString() {
            // Leaves out awardDetail and maxScore, so log output shows neither award props nor
            // scores.
            return "SmallPass{" +
                    "id=" + id +
                    ", big_pass=" + big_pass +
                    ", small_pass=" + small_pass +
                    ", song_id=" + song_id +
                    ", singer_id=" + singer_id +
                    ", small_position=" + small_position +
                    ", url='" + url + '\'' +
                    ", award='" + award + '\'' +
                    ", specail_award='" + specail_award + '\'' +
                    ", status=" + status +
                    ", title='" + title + '\'' +
                    ", award_status=" + award_status +
                    '}';
        }

        public String getTitle() {
            return title;
        }

        public List<Prop> getAwardDetail() {
            return awardDetail;
        }

        public void setAwardDetail(List<Prop> awardDetail) {
            this.awardDetail = awardDetail;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getBig_pass() {
            return big_pass;
        }

        public void setBig_pass(int big_pass) {
            this.big_pass = big_pass;
        }

        public int getSmall_pass() {
            return small_pass;
        }

        public void setSmall_pass(int small_pass) {
            this.small_pass = small_pass;
        }

        public int getSong_id() {
            return song_id;
        }

        public void setSong_id(int song_id) {
            this.song_id = song_id;
        }

        public int getSinger_id() {
            return singer_id;
        }

        public void setSinger_id(int singer_id) {
            this.singer_id = singer_id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAward() {
            return award;
        }

        public void setAward(String award) {
            this.award = award;
        }

        public String getSpecail_award() {
            return specail_award;
        }

        public void setSpecail_award(String specail_award) {
            this.specail_award = specail_award;
        }

        public SmallPass() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order must match SmallPass(Parcel) field for field; awardDetail is written before
            // maxScore, so the reader must read the list first.
            dest.writeInt(this.id);
            dest.writeInt(this.big_pass);
            dest.writeInt(this.small_pass);
            dest.writeInt(this.song_id);
            dest.writeInt(this.singer_id);
            dest.writeInt(this.small_position);
            dest.writeString(this.url);
            dest.writeString(this.award);
            dest.writeString(this.specail_award);
            dest.writeInt(this.status);
            dest.writeString(this.title);
            dest.writeInt(this.award_status);
            dest.writeTypedList(this.awardDetail);
            dest.writeInt(this.maxScore);
        }

        protected SmallPass(Parcel in) {
            this.id = in.readInt();
            this.big_pass = in.readInt();
            this.small_pass = in.readInt();
            this.song_id = in.readInt();
            this.singer_id = in.readInt();
            this.small_position = in.readInt();
            this.url = in.readString();
            this.award = in.readString();
            this.specail_award = in.readString();
            this.status = in.readInt();
            this.title = in.readString();
            this.award_status = in.readInt();
            this.awardDetail = in.createTypedArrayList(Prop.CREATOR);
            this.maxScore = in.readInt();
        }

        /**
         * BigPass(Parcel) uses this through createTypedArrayList to rebuild the small_pass list,
         * so the nested class must keep it public and static.
         */
        public static final Creator<SmallPass> CREATOR = new Creator<SmallPass>() {
            @Override
            public SmallPass createFromParcel(Parcel source) {
                return new SmallPass(source);
            }

            @Override
            public SmallPass[] newArray(int size) {
                return new SmallPass[size];
            }
        };
    }

    /**
     * Plain holder for one award prop with its count kept as a String. Unlike Prop it is not
     * Parcelable, and the awardDetail lists in this file are typed as Prop.
     */
    public static class AwardDetail {
        private int id;
        private String prop_name;
        private String prop_type;
        private String icon;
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

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order matches BigPass(Parcel); small passes go through their own writeToParcel,
        // which includes the fields update computed.
        dest.writeInt(this.big_pass);
        dest.writeString(this.name);
        dest.writeString(this.des);
        dest.writeInt(this.status);
        dest.writeString(this.award);
        dest.writeInt(this.awardStatus);
        dest.writeTypedList(this.small_pass);
        dest.writeTypedList(this.awardDetail);
        dest.writeInt(this.max_small_pass);
    }

    protected BigPass(Parcel in) {
        this.big_pass = in.readInt();
        this.name = in.readString();
        this.des = in.readString();
        this.status = in.readInt();
        this.award = in.readString();
        this.awardStatus = in.readInt();
        // SmallPass.CREATOR and Prop.CREATOR rebuild the nested lists, and a list written as null
        // comes back null.
        this.small_pass = in.createTypedArrayList(SmallPass.CREATOR);
        this.awardDetail = in.createTypedArrayList(Prop.CREATOR);
        this.max_small_pass = in.readInt();
    }

    public static final Parcelable.Creator<BigPass> CREATOR = new Parcelable.Creator<BigPass>() {
        @Override
        public BigPass createFromParcel(Parcel source) {return new BigPass(source);}

        @Override
        public BigPass[] newArray(int size) {return new BigPass[size];}
    };

    @Override
    public String toString() {
        // Omits max_small_pass; the small_pass list is printed through SmallPass.toString.
        return "BigPass{" +
                "big_pass=" + big_pass +
                ", name='" + name + '\'' +
                ", des='" + des + '\'' +
                ", status=" + status +
                ", award='" + award + '\'' +
                ", awardStatus=" + awardStatus +
                ", small_pass=" + small_pass +
                ", awardDetail=" + awardDetail +
                '}';
    }
    /**
     * Walks answers in HashSet order, which is undefined, collecting small pass titles. It returns
     * as soon as any level reaches its fifth small pass, so earlier levels with fewer small passes
     * contribute all their titles: a first level of 3 followed by one of 7 gives 8 titles.
     */
    public static List<String> getAllAnswers(){
        List<String> data=new ArrayList<>();
        try{
            for(BigPass bigPass:answers){
                List<SmallPass> sms=bigPass.getSmall_pass();
                for(int i=0,j=sms.size();i<j;i++){
                    SmallPass sp=sms.get(i);
                    // Each whitespace run is deleted, and the empty matches of \\s* leave the text
                    // unchanged, so "A B" becomes "AB".
                    data.add(sp.getTitle().replaceAll("\\s*",""));
                    // 取到第五个小关即返回
                    if(i==4)return data;
                }
            }
        }catch (Exception e){
            // Any exception, such as a null small_pass list or a null title, is printed, and the
            // titles gathered so far are returned.
            e.printStackTrace();
        }

        return data;
    }
}
