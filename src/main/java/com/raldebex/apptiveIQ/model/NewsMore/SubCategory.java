/*
 * Carries only the heading, both through Gson and through a Parcel.
 */
package com.raldebex.apptiveIQ.model.NewsMore;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One news sub-category, parcelled so a list can be passed to NewsDisplayActivity.
 */
public class SubCategory implements Parcelable {

    @SerializedName("heading")
    @Expose
    private String heading;

    /**
     * Must read fields in the same order writeToParcel writes them. A new field has to be added to
     * both, at the same position.
     */
    protected SubCategory(Parcel in) {
        heading = in.readString();
    }

    /**
     * Android requires this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<SubCategory> CREATOR = new Creator<SubCategory>() {
        @Override
        public SubCategory createFromParcel(Parcel in) {
            return new SubCategory(in);
        }

        @Override
        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    };

    public String getHeading() {
        return heading;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(heading);
    }

    @Override
    public int describeContents() {
        // Zero: the parcel carries no file descriptors.
        return 0;
    }
}
