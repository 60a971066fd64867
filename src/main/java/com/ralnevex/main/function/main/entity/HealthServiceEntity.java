/*
 * Model parsed from JSON by Gson and also passed between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must handle the same fields in the same order: type,
 * subType, icon, then flag.
 */
package com.ralnevex.main.function.main.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HealthServiceEntity implements Parcelable {

    @SerializedName("flag")
    public int flag;

    @SerializedName("type")
    public String type;
    @SerializedName("subType")
    public String subType;
    @SerializedName("icon")
    public String icon;//图标

    /**
     * Reads fields in the order writeToParcel wrote them, which is not their declaration order.
     * Swapping two reads would give each field another field's value, or a wrong read type for
     * flag.
     */
    protected HealthServiceEntity(Parcel in) {
        type = in.readString();
        subType = in.readString();
        icon = in.readString();
        flag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(subType);
        dest.writeString(icon);
        dest.writeInt(flag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances and arrays through this field when unparcelling.
     */
    public static final Creator<HealthServiceEntity> CREATOR = new Creator<HealthServiceEntity>() {
        @Override
        public HealthServiceEntity createFromParcel(Parcel in) {
            return new HealthServiceEntity(in);
        }

        @Override
        public HealthServiceEntity[] newArray(int size) {
            return new HealthServiceEntity[size];
        }
    };
}
