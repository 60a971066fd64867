/*
 * Carries one doctor's details between Android components as a Parcelable. writeToParcel writes
 * the eight fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order, so the two lists must always change together. Fields have getters
 * only.
 */
package com.ralnevex.main.function.health.expertdoctor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A doctor of an expert tag, as the doctor list returns it. The description is a JSON object
 * string (majorJob, majorPaper, majorSuccess, profession).
 */
public class ExpertDescEntity implements Parcelable {

    private long doctorId;
    private String head;
    private String name;
    private String position;
    private String hospital;
    private String description;
    private long tagId;
    private String tagName;

    public ExpertDescEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: a long, six strings, a long, then one
     * string. A reordered or missing read shifts every later value, so tagId would take bytes
     * meant for another field.
     */
    protected ExpertDescEntity(Parcel in) {
        doctorId = in.readLong();
        head = in.readString();
        name = in.readString();
        position = in.readString();
        hospital = in.readString();
        description = in.readString();
        tagId = in.readLong();
        tagName = in.readString();
    }

    public long getDoctorId() {
        return doctorId;
    }

    public String getHead() {
        return head;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getHospital() {
        return hospital;
    }

    public String getDescription() {
        return description;
    }

    public long getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and longs are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(doctorId);
        dest.writeString(head);
        dest.writeString(name);
        dest.writeString(position);
        dest.writeString(hospital);
        dest.writeString(description);
        dest.writeLong(tagId);
        dest.writeString(tagName);
    }

    /**
     * Android finds this static field by name to rebuild the object, and newArray supplies typed
     * arrays when arrays of entities are parcelled.
     */
    public static final Creator<ExpertDescEntity> CREATOR = new Creator<ExpertDescEntity>() {
        @Override
        public ExpertDescEntity createFromParcel(Parcel in) {
            return new ExpertDescEntity(in);
        }

        @Override
        public ExpertDescEntity[] newArray(int size) {
            return new ExpertDescEntity[size];
        }
    };
}
