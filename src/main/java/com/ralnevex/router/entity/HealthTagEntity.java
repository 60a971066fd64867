/*
 * A department-linked tag with a checked flag; its fields map to JSON keys of the same names and
 * travel between Android components as a Parcelable.
 */
package com.ralnevex.router.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HealthTagEntity implements Parcelable {

    @SerializedName("tagId")
    public long tagId;

    @SerializedName("tagName")
    public String tagName;

    @SerializedName("deptId")
    public String deptId;

    @SerializedName("deptName")
    public String deptName;

    @SerializedName("checked")
    public boolean checked;

    public HealthTagEntity() {
    }


    /**
     * Fields are read in the order writeToParcel writes them: tagId, tagName, deptId, deptName,
     * then checked; reordering either side shifts every later value.
     */
    protected HealthTagEntity(Parcel in) {
        tagId = in.readLong();
        tagName = in.readString();
        deptId = in.readString();
        deptName = in.readString();
        checked = in.readByte() != 0;
    }

    public static final Creator<HealthTagEntity> CREATOR = new Creator<HealthTagEntity>() {
        @Override
        public HealthTagEntity createFromParcel(Parcel in) {
            return new HealthTagEntity(in);
        }

        @Override
        public HealthTagEntity[] newArray(int size) {
            return new HealthTagEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(tagId);
        dest.writeString(tagName);
        dest.writeString(deptId);
        dest.writeString(deptName);
        // checked travels as one byte, 1 for true and 0 for false; on reading, any nonzero byte
        // becomes true.
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}
