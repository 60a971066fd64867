/*
 * Turns a server reply into a QuestionRecommendEntity holding up to three optional recommendation
 * sections (a replace target, measure-word queries and an ask-search block) plus a search key, and
 * makes every part Parcelable so it can travel between Android components. The constructor calls
 * parseFromJson, which builds a fresh entity, fills only the sections present in the JSON and
 * stores it in mData for getData. getAskSearchDatas turns the info and expert-answer arrays into
 * AskSearchDataEntity lists. Each Parcelable pairs writeToParcel with a Parcel constructor that
 * must read the fields in the same order.
 */
package com.ralnevex.voicelib.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralnevex.voicelib.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionRecommendData extends BaseData {

    /**
     * Result holder filled by parseFromJson; each of the first three fields stays null when its
     * JSON section is missing.
     */
    public static class QuestionRecommendEntity implements Parcelable {
        // 替换
        public ReplaceData.ReplaceJsonData replaceData;
        // 问量词
        public List<MeasureWordQueryEntity> measureWordQueryEntity;
        // 问搜索
        public AskSearchEntity askSearchEntity;
        /**
         * Set from the top-level SearchKey; optString yields an empty string when the key is
         * absent, so this stays null only when the whole JSON is null.
         */
        public String searchKey;

        public QuestionRecommendEntity() {
        }

        @Override public int describeContents() {
            return 0;
        }

        /**
         * Write order is replaceData, measure-word list, askSearchEntity, searchKey; the Parcel
         * constructor reads in exactly this order, so a new field must go at the same position in
         * both.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.replaceData, flags);
            dest.writeTypedList(this.measureWordQueryEntity);
            dest.writeParcelable(this.askSearchEntity, flags);
            dest.writeString(this.searchKey);
        }

        protected QuestionRecommendEntity(Parcel in) {
            // Class loaders of the nested types are passed so readParcelable can find their
            // CREATOR fields.
            this.replaceData = in.readParcelable(ReplaceData.ReplaceJsonData.class.getClassLoader());
            this.measureWordQueryEntity = in.createTypedArrayList(MeasureWordQueryEntity.CREATOR);
            this.askSearchEntity = in.readParcelable(AskSearchEntity.class.getClassLoader());
            this.searchKey = in.readString();
        }

        public static final Creator<QuestionRecommendEntity> CREATOR
                = new Creator<QuestionRecommendEntity>() {
            @Override public QuestionRecommendEntity createFromParcel(Parcel source) {
                return new QuestionRecommendEntity(source);
            }

            @Override public QuestionRecommendEntity[] newArray(int size) {
                return new QuestionRecommendEntity[size];
            }
        };
    }

    /**
     * One entry of the MeasureWordQuery wordList, with type and content copied as strings.
     */
    public static class MeasureWordQueryEntity implements Parcelable {
        public String type;
        public String content;

        public MeasureWordQueryEntity() {
        }

        @Override public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeString(this.content);
        }

        protected MeasureWordQueryEntity(Parcel in) {
            this.type = in.readString();
            this.content = in.readString();
        }

        public static final Creator<MeasureWordQueryEntity> CREATOR
                = new Creator<MeasureWordQueryEntity>() {
            @Override public MeasureWordQueryEntity createFromParcel(Parcel source) {
                return new MeasureWordQueryEntity(source);
            }

            @Override public MeasureWordQueryEntity[] newArray(int size) {
                return new MeasureWordQueryEntity[size];
            }
        };
    }

    /**
     * The ask-search section: askList holds plain strings while infoList and expertAnswerList
     * share the AskSearchDataEntity shape, and any of the three may be null when its JSON array is
     * missing or empty.
     */
    public static class AskSearchEntity implements Parcelable {

        public List<String> askList;
        public List<AskSearchDataEntity> infoList;
        public List<AskSearchDataEntity> expertAnswerList;

        public AskSearchEntity() {
        }

        @Override public int describeContents() {
            return 0;
        }

        /**
         * writeStringList and writeTypedList accept null lists, which the matching create calls in
         * the constructor read back as null.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(this.askList);
            dest.writeTypedList(this.infoList);
            dest.writeTypedList(this.expertAnswerList);
        }

        protected AskSearchEntity(Parcel in) {
            this.askList = in.createStringArrayList();
            this.infoList = in.createTypedArrayList(AskSearchDataEntity.CREATOR);
            this.expertAnswerList = in.createTypedArrayList(AskSearchDataEntity.CREATOR);
        }

        public static final Creator<AskSearchEntity> CREATOR = new Creator<AskSearchEntity>() {
            @Override public AskSearchEntity createFromParcel(Parcel source) {
                return new AskSearchEntity(source);
            }

            @Override public AskSearchEntity[] newArray(int size) {
                return new AskSearchEntity[size];
            }
        };
    }

    /**
     * Replaced on every parseFromJson call, so getData returns the latest parse; it is non-null
     * once the constructor has run.
     */
    private QuestionRecommendEntity mData;

    public QuestionRecommendData(Context context, JSONObject json) {
        mParseResult = parseFromJson(context, json);
    }

    /**
     * Always returns true, even for a null json, in which case mData is an entity whose fields are
     * all null.
     */
    @Override public boolean parseFromJson(Context context, JSONObject json) {
        mData = new QuestionRecommendEntity();
        if (json != null) {
            // 替换
            JSONObject objReplace = json.optJSONObject("Replace");
            if (objReplace != null) {
                ReplaceData.ReplaceJsonData result = new ReplaceData.ReplaceJsonData();
                // ReplaceJsonData fields are private, so values go through setters; the key names
                // match those read by ReplaceData.parseFromJson.
                result.setAppName(objReplace.optString("App Name"));
                // Only an Embed value read as 1 gives true; with the default of 0, a missing key
                // gives false.
                result.setEmbed(JsonUtil.optInt(objReplace, "Embed", 0) == 1);
                result.setContent(objReplace.optString("Content"));
                result.setUrl(objReplace.optString("URL"));

                mData.replaceData = result;
            }

            // 问量词
            JSONObject objMeasureWordQuery = json.optJSONObject("MeasureWordQuery");
            if (objMeasureWordQuery != null) {
                JSONArray arrayWordList = objMeasureWordQuery.optJSONArray("wordList");
                // An empty wordList leaves measureWordQueryEntity null rather than an empty list,
                // while a non-empty array whose items are all non-objects, such as [1, 2], yields
                // a list of size 0.
                if (arrayWordList != null && arrayWordList.length() > 0) {
                    List<MeasureWordQueryEntity> resultList = new ArrayList<>();
                    for (int j = 0; j < arrayWordList.length(); j++) {
                        JSONObject itemObj = arrayWordList.optJSONObject(j);
                        // Entries that are not JSON objects are skipped, so the list can be
                        // shorter than the array.
                        if (itemObj != null) {
                            MeasureWordQueryEntity item = new MeasureWordQueryEntity();
                            item.type = itemObj.optString("type");
                            item.content = itemObj.optString("content");
                            resultList.add(item);
                        }
                    }
                    mData.measureWordQueryEntity = resultList;
                }
            }

            // 问搜索
            JSONObject objAskSearchEntity = json.optJSONObject("AskSearchEntity");
            if (objAskSearchEntity != null) {
                AskSearchEntity askSearchEntity = new AskSearchEntity();
                JSONArray arrayAskList = objAskSearchEntity.optJSONArray("askList");
                if (arrayAskList != null && arrayAskList.length() > 0) {
                    List<String> resultList = new ArrayList<>();
                    for (int j = 0; j < arrayAskList.length(); j++) {
                        // optString converts non-string elements to text, so an array like ["a",
                        // 5] gives "a" and "5".
                        resultList.add(arrayAskList.optString(j));
                    }
                    askSearchEntity.askList = resultList;
                }

                // Both lists go through getAskSearchDatas, which returns null for a missing or
                // empty array, so these fields can be null while askSearchEntity itself is set.
                askSearchEntity.infoList = getAskSearchDatas(objAskSearchEntity.optJSONArray("infoList"));
                askSearchEntity.expertAnswerList = getAskSearchDatas(objAskSearchEntity.optJSONArray("expertAnswerList"));

                mData.askSearchEntity = askSearchEntity;
            }

            mData.searchKey = json.optString("SearchKey");
        }

        mParseResult = true;

        return mParseResult;
    }

    public QuestionRecommendEntity getData() {
        return mData;
    }

    /**
     * Maps each object in arr to an AskSearchDataEntity, skipping non-object items; absent keys
     * fall back to the org.json defaults of an empty string for text and 0 for numbers.
     */
    private List<AskSearchDataEntity> getAskSearchDatas(JSONArray arr) {
        List<AskSearchDataEntity> result = null;
        if (arr != null && arr.length() > 0) {
            result = new ArrayList<>();
            for (int j = 0; j < arr.length(); j++) {
                JSONObject itemObj = arr.optJSONObject(j);
                if (itemObj != null) {
                    AskSearchDataEntity item = new AskSearchDataEntity();
                    item.title = itemObj.optString("title");
                    item.infoId = itemObj.optLong("infoId");
                    item.likeNum = itemObj.optString("likeNum");
                    item.locationUrl = itemObj.optString("locationUrl");
                    item.image = itemObj.optString("image");
                    item.answerId = itemObj.optLong("answerId");
                    item.doctorId = itemObj.optLong("doctorId");
                    item.listenNum = itemObj.optInt("listenNum");
                    item.videoUrl = itemObj.optString("videoUrl");
                    item.headerImgUrl = itemObj.optString("headerImgUrl");
                    item.doctorName = itemObj.optString("doctorName");
                    item.desc = itemObj.optString("desc");
                    item.litimg = itemObj.optString("litimg");
                    item.tagId = itemObj.optLong("tagId");
                    item.hospital = itemObj.optString("hospital");
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * One info or expert-answer item; likeNum is kept as a string while listenNum is an int,
     * matching how getAskSearchDatas reads them.
     */
    public static class AskSearchDataEntity implements Parcelable {
        public long answerId;
        public String image;
        public String desc;
        public String title;
        public String locationUrl;
        public long infoId;
        // 视频地址
        public String videoUrl;
        public long doctorId;
        public int listenNum;
        public String headerImgUrl;
        public String doctorName;
        public String likeNum;
        public String litimg;
        public long tagId;
        public String hospital;

        public AskSearchDataEntity() {
        }

        @Override public int describeContents() {
            return 0;
        }

        /**
         * Written in a fixed order that differs from the field declarations; the Parcel
         * constructor below must read the same sequence and types, since reading a long where a
         * string was written would shift every later field.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeLong(this.infoId);
            dest.writeString(this.likeNum);
            dest.writeString(this.locationUrl);
            dest.writeString(this.image);
            dest.writeLong(this.answerId);
            dest.writeLong(this.doctorId);
            dest.writeInt(this.listenNum);
            dest.writeString(this.videoUrl);
            dest.writeString(this.headerImgUrl);
            dest.writeString(this.doctorName);
            dest.writeString(this.desc);
            dest.writeString(this.litimg);
            dest.writeLong(this.tagId);
            dest.writeString(this.hospital);
        }

        protected AskSearchDataEntity(Parcel in) {
            this.title = in.readString();
            this.infoId = in.readLong();
            this.likeNum = in.readString();
            this.locationUrl = in.readString();
            this.image = in.readString();
            this.answerId = in.readLong();
            this.doctorId = in.readLong();
            this.listenNum = in.readInt();
            this.videoUrl = in.readString();
            this.headerImgUrl = in.readString();
            this.doctorName = in.readString();
            this.desc = in.readString();
            this.litimg = in.readString();
            this.tagId = in.readLong();
            this.hospital = in.readString();
        }

        public static final Creator<AskSearchDataEntity> CREATOR
                = new Creator<AskSearchDataEntity>() {
            @Override public AskSearchDataEntity createFromParcel(Parcel source) {
                return new AskSearchDataEntity(source);
            }

            @Override public AskSearchDataEntity[] newArray(int size) {
                return new AskSearchDataEntity[size];
            }
        };
    }
}
