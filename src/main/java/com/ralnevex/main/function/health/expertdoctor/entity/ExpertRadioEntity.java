/*
 * Holds one expert radio answer together with its doctor and the row's playback state: radio
 * status, remaining time and a check flag. It implements Parcelable so that it can be passed
 * through Android parcels. Only the three int fields are written to and read from the parcel, in a
 * fixed order. An entity rebuilt from a parcel therefore has null answer and doctor. The nested
 * AnswerBean and DoctorBean are plain getter and setter holders.
 */
package com.ralnevex.main.function.health.expertdoctor.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpertRadioEntity implements Parcelable {

    /**
     * These constants name the radioStatus values 0 to 3. A newly built entity starts with
     * radioStatus 0, which is STATUS_INIT.
     */
    public static final int STATUS_INIT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_PAUSING = 3;

    /**
     * The answer and doctor fields are never written to the parcel, so they do not survive
     * createFromParcel.
     */
    private AnswerBean answer;
    private DoctorBean doctor;
    private int radioStatus;
    private  int remainderTime;
    private int isCheck;

    public ExpertRadioEntity() {
    }

    /**
     * Reads the ints in exactly the order writeToParcel writes them. If either side changes order,
     * the values land in the wrong fields; for example, a written remainderTime of 30 would be
     * read back as radioStatus 30.
     */
    protected ExpertRadioEntity(Parcel in) {
        radioStatus = in.readInt();
        remainderTime = in.readInt();
        isCheck = in.readInt();
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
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

    public int getRadioStatus() {
        return radioStatus;
    }

    public void setRadioStatus(int radioStatus) {
        this.radioStatus = radioStatus;
    }

    public int getRemainderTime() {
        return remainderTime;
    }

    public void setRemainderTime(int remainderTime) {
        this.remainderTime = remainderTime;
    }

    /**
     * Plain data holder for the answer's ids, listen count, media URLs, title, image and tag. It
     * has no parcel support of its own.
     */
    public static class AnswerBean {

        private int answerId;
        private int doctorId;
        private int listenTimes;
        private String radioUrl;
        private String title;
        private String litimg;
        private String videoUrl;
        /**
         * tagId is a long, while answerId and doctorId are ints.
         */
        private long tagId;
        private int trackLength;  //时长

        public int getAnswerId() {
            return answerId;
        }

        public void setAnswerId(int answerId) {
            this.answerId = answerId;
        }

        public int getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(int doctorId) {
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

        public String getLitimg() {
            return litimg;
        }

        public void setLitimg(String litimg) {
            this.litimg = litimg;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public long getTagId() {
            return tagId;
        }

        public void setTagId(long tagId) {
            this.tagId = tagId;
        }

        public int getTrackLength() {
            return trackLength;
        }

        public void setTrackLength(int trackLength) {
            this.trackLength = trackLength;
        }
    }

    /**
     * Plain data holder for the doctor's id, head, name and position strings.
     */
    public static class DoctorBean {

        private int doctorId;
        private String head;
        private String name;
        private String position;

        public int getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(int doctorId) {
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
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel contents hold only ints and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order radioStatus, remainderTime, isCheck must match the reads in the Parcel
        // constructor.
        dest.writeInt(radioStatus);
        dest.writeInt(remainderTime);
        dest.writeInt(isCheck);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel. newArray
     * supplies correctly typed arrays of the requested size.
     */
    public static final Creator<ExpertRadioEntity> CREATOR = new Creator<ExpertRadioEntity>() {
        @Override
        public ExpertRadioEntity createFromParcel(Parcel in) {
            return new ExpertRadioEntity(in);
        }

        @Override
        public ExpertRadioEntity[] newArray(int size) {
            return new ExpertRadioEntity[size];
        }
    };
}
