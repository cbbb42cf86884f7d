/*
 * Carries one choice-mode question between screens as a Parcelable: the clip address, its option
 * texts, the hashed answer and a song library type. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them (url, opt, answer, type), so adding or moving a
 * field means changing both methods together.
 */
package com.gartelin.toqutech.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 选项模式的一道题 (songItem/list): 歌曲片段的地址, 四个选项和正确选项的 MD5.
 */
public class Topic implements Parcelable {
    private String url;
    private List<String> opt;
    /**
     * 正确选项文本的 MD5, 答题时与所选选项的 MD5 比较
     */
    private String answer;
    private String type;

    public String getUrl() {
        return url;
    }

    public List<String> getOpt() {
        return opt;
    }

    public String getAnswer() {
        return answer;
    }

    /**
     * 歌库类型 id
     */
    public String getType() {
        return type;
    }

    public Topic() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeStringList(this.opt);
        dest.writeString(this.answer);
        dest.writeString(this.type);
    }

    protected Topic(Parcel in) {
        this.url = in.readString();
        // createStringArrayList rebuilds the list written by writeStringList; a null list is
        // written as a null marker and comes back as null.
        this.opt = in.createStringArrayList();
        this.answer = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel source) {
            return new Topic(source);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
