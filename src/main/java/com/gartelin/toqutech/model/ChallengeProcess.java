/*
 * Pairs a list of Challenge steps with a list of Prop awards and parcels both as typed lists, so
 * the pair can be passed between Android components and rebuilt through CREATOR.
 */
package com.gartelin.toqutech.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChallengeProcess implements Parcelable {

    private List<Challenge> process;
    private List<Prop> award;

    public List<Challenge> getProcess() {
        return process;
    }

    public void setProcess(List<Challenge> process) {
        this.process = process;
    }

    public List<Prop> getAward() {
        return award;
    }

    public void setAward(List<Prop> award) {
        this.award = award;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Typed lists carry no class names, so the reader must name each element creator; process
        // goes first and award second, matching the constructor.
        dest.writeTypedList(this.process);
        dest.writeTypedList(this.award);
    }

    public ChallengeProcess() {
    }

    protected ChallengeProcess(Parcel in) {
        // createTypedArrayList builds fresh ArrayLists, so the lists read back are new objects,
        // not the ones that were written.
        this.process = in.createTypedArrayList(Challenge.CREATOR);
        this.award = in.createTypedArrayList(Prop.CREATOR);
    }

    public static final Parcelable.Creator<ChallengeProcess> CREATOR = new Parcelable.Creator<ChallengeProcess>() {
        @Override
        public ChallengeProcess createFromParcel(Parcel source) {
            return new ChallengeProcess(source);
        }

        @Override
        public ChallengeProcess[] newArray(int size) {
            return new ChallengeProcess[size];
        }
    };
}
