/*
 * Holds one expert radio item as two parts, an AnswerBean and a DoctorBean, whose fields Gson
 * fills from the JSON keys named in each @SerializedName. The outer object and both nested beans
 * implement Parcelable so an item can be written to and read back from an Android Parcel. The
 * outer writeToParcel hands each bean to writeParcelable, which calls that bean's own
 * writeToParcel. Reading goes the other way: each static CREATOR forwards to a protected Parcel
 * constructor. Each writeToParcel and its Parcel constructor must use the same order and types,
 * because a Parcel stores values by position, not by name.
 */
package com.ralnevex.main.function.videoPlayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Either part may be null: Gson leaves a missing key as null, and writeParcelable/readParcelable
 * carry a null through the parcel as null.
 */
public class ExpertRadioEntity implements Parcelable {
    @SerializedName("answer")
    private AnswerBean answer;
    @SerializedName("doctor")
    private DoctorBean doctor;

    /**
     * Android uses CREATOR to rebuild instances from a parcel; createFromParcel forwards to the
     * protected constructor, so all reading logic stays in one place.
     */
    public static final Parcelable.Creator<ExpertRadioEntity> CREATOR = new Parcelable.Creator<ExpertRadioEntity>() {
        @Override
        public ExpertRadioEntity createFromParcel(Parcel source) {
            return new ExpertRadioEntity(source);
        }

        @Override
        public ExpertRadioEntity[] newArray(int size) {
            return new ExpertRadioEntity[size];
        }
    };

    /**
     * Gson and callers use this no-argument constructor; both parts stay null until set.
     */
    public ExpertRadioEntity() {
    }

    public AnswerBean getAnswer() {
        return answer;
    }

    public void setAnswer(AnswerBean answer) {
        this.answer = answer;
    }

    public DoctorBean getDoctor() {
        return doctor;
    }

    public void setDoctor(DoctorBean doctor) {
        this.doctor = doctor;
    }

    @Override
    public int describeContents() {
        // 0 means the contents include no file descriptors; the nested beans hold only numbers and
        // strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes answer, then doctor, and the Parcel constructor reads them in this order;
        // writeParcelable also records each bean's class name so readParcelable can find its
        // CREATOR.
        dest.writeParcelable(this.answer, flags);
        dest.writeParcelable(this.doctor, flags);
    }

    protected ExpertRadioEntity(Parcel in) {
        // Passing each bean's class loader lets readParcelable load the recorded class; the read
        // order matches writeToParcel.
        this.answer = in.readParcelable(AnswerBean.class.getClassLoader());
        this.doctor = in.readParcelable(DoctorBean.class.getClassLoader());
    }

    /**
     * Answer part: ids, a listen count, media URLs, a title and a tag id; when the JSON lacks a
     * key, the longs and int stay 0 and the strings stay null.
     */
    public static class AnswerBean implements Parcelable {

        @SerializedName("answerId")
        private long answerId;
        @SerializedName("doctorId")
        private long doctorId;
        @SerializedName("listenTimes")
        private int listenTimes;
        @SerializedName("radioUrl")
        private String radioUrl;
        @SerializedName("tagId")
        private long tagId;
        @SerializedName("videoUrl")
        private String videoUrl;
        @SerializedName("title")
        private String title;
        @SerializedName("litimg")
        private String litimg;

        public long getAnswerId() {
            return answerId;
        }

        public void setAnswerId(long answerId) {
            this.answerId = answerId;
        }

        public long getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(long doctorId) {
            this.doctorId = doctorId;
        }

        public int getListenTimes() {
            return listenTimes;
        }

        public void setListenTimes(int listenTimes) {
            this.listenTimes = listenTimes;
        }

        public String getRadioUrl() {
            return radioUrl;
        }

        public void setRadioUrl(String radioUrl) {
            this.radioUrl = radioUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getLitimg() {
            return litimg;
        }

        public void setLitimg(String litimg) {
            this.litimg = litimg;
        }

        public long getTagId() {
            return tagId;
        }

        public void setTagId(long tagId) {
            this.tagId = tagId;
        }

        public AnswerBean() {
        }

        public static final Creator<AnswerBean> CREATOR = new Creator<AnswerBean>() {
            @Override
            public AnswerBean createFromParcel(Parcel source) {
                return new AnswerBean(source);
            }

            @Override
            public AnswerBean[] newArray(int size) {
                return new AnswerBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order differs from the declaration order, with litimg before radioUrl. The
            // Parcel constructor follows this write order, so a new field must be added at the
            // same position in both.
            dest.writeLong(this.answerId);
            dest.writeLong(this.doctorId);
            dest.writeInt(this.listenTimes);
            dest.writeString(this.litimg);
            dest.writeString(this.radioUrl);
            dest.writeString(this.videoUrl);
            dest.writeString(this.title);
            dest.writeLong(this.tagId);
        }

        /**
         * Reads in exactly the order of writeToParcel: three numbers, four strings, then tagId
         * last.
         */
        protected AnswerBean(Parcel in) {
            this.answerId = in.readLong();
            this.doctorId = in.readLong();
            this.listenTimes = in.readInt();
            this.litimg = in.readString();
            this.radioUrl = in.readString();
            this.videoUrl = in.readString();
            this.title = in.readString();
            this.tagId = in.readLong();
        }
    }


    /**
     * Doctor part: a long id and three strings, written and read in declaration order.
     */
    public static class DoctorBean implements Parcelable {

        @SerializedName("doctorId")
        private long doctorId;
        @SerializedName("head")
        private String head;
        @SerializedName("name")
        private String name;
        @SerializedName("position")
        private String position;

        public long getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(long doctorId) {
            this.doctorId = doctorId;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public DoctorBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order doctorId, head, name, position must match the Parcel constructor below.
            dest.writeLong(this.doctorId);
            dest.writeString(this.head);
            dest.writeString(this.name);
            dest.writeString(this.position);
        }

        protected DoctorBean(Parcel in) {
            this.doctorId = in.readLong();
            this.head = in.readString();
            this.name = in.readString();
            this.position = in.readString();
        }

        /**
         * Required so readParcelable can rebuild a DoctorBean while ExpertRadioEntity is being
         * read from a parcel.
         */
        public static final Creator<DoctorBean> CREATOR = new Creator<DoctorBean>() {
            @Override
            public DoctorBean createFromParcel(Parcel source) {
                return new DoctorBean(source);
            }

            @Override
            public DoctorBean[] newArray(int size) {
                return new DoctorBean[size];
            }
        };
    }
}
