/*
 * Gson model for a search recommendation response: an expert-answer part and an article part, each
 * a boolean flag next to one item, plus a list of food entries. Each food entry's choose, effect,
 * suit and taboo parts are title and content pairs. Only the nested article item can be written to
 * a Parcel; the outer class and the other nested classes are plain Gson targets. Nothing here
 * links a flag to its data object, so callers must read the two separately.
 */
package com.ralnevex.voice.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchRecommendEntity {
    /**
     * Parsed independently of expertAnswerData; a false value does not clear or null that object
     * here.
     */
    @SerializedName("expertAnswerResult")
    private boolean expertAnswerResult;
    @SerializedName("expertAnswerData")
    private ExpertAnswerDataBean expertAnswerData;
    /**
     * The article part has the same pairing: flag and data are parsed independently of each other.
     */
    @SerializedName("articleResult")
    private boolean articleResult;
    @SerializedName("articleData")
    private ArticleDataBean articleData;
    /**
     * Null when the JSON has no foodInfos key, not an empty list.
     */
    @SerializedName("foodInfos")
    private List<FoodInfo> foodInfos;

    /**
     * Gson fills this from expertAnswerResult; it is false when the key is absent.
     */
    public boolean isExpertAnswerResult() {
        return expertAnswerResult;
    }

    public void setExpertAnswerResult(boolean expertAnswerResult) {
        this.expertAnswerResult = expertAnswerResult;
    }

    /**
     * May be null even when the flag is true, if the JSON omits the object.
     */
    public ExpertAnswerDataBean getExpertAnswerData() {
        return expertAnswerData;
    }

    public void setExpertAnswerData(ExpertAnswerDataBean expertAnswerData) {
        this.expertAnswerData = expertAnswerData;
    }

    public boolean isArticleResult() {
        return articleResult;
    }

    public void setArticleResult(boolean articleResult) {
        this.articleResult = articleResult;
    }

    /**
     * As with getExpertAnswerData, null is possible whatever articleResult holds.
     */
    public ArticleDataBean getArticleData() {
        return articleData;
    }

    public void setArticleData(ArticleDataBean articleData) {
        this.articleData = articleData;
    }

    public List<FoodInfo> getFoodInfos() {
        return foodInfos;
    }

    public void setFoodInfos(List<FoodInfo> foodInfos) {
        this.foodInfos = foodInfos;
    }

    /**
     * One recommended expert answer; unlike ArticleDataBean it is not Parcelable.
     */
    public static class ExpertAnswerDataBean {
        @SerializedName("answerId")
        private long answerId;
        @SerializedName("title")
        private String title;
        /**
         * The JSON key is detailHead, but the field and its accessors are named headImgUrl; only
         * this annotation ties the two together, so it must survive any renaming of the field.
         */
        @SerializedName("detailHead")
        private String headImgUrl;
        @SerializedName("radioUrl")
        private String radioUrl;
        @SerializedName("videoUrl")
        private String videoUrl;
        /**
         * The same key also appears on ArticleDataBean.
         */
        @SerializedName("tmpSearchKey")
        private String tmpSearchKey;
        @SerializedName("doctorName")
        private String doctorName;
        @SerializedName("answerHead")
        private String answerHead;

        /**
         * Zero when answerId is missing from the JSON.
         */
        public long getAnswerId() {
            return answerId;
        }

        public void setAnswerId(long answerId) {
            this.answerId = answerId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Returns the value parsed from the detailHead key.
         */
        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        /**
         * radioUrl and videoUrl are stored as given, and neither is checked for format.
         */
        public String getRadioUrl() {
            return radioUrl;
        }

        public void setRadioUrl(String radioUrl) {
            this.radioUrl = radioUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getTmpSearchKey() {
            return tmpSearchKey;
        }

        public void setTmpSearchKey(String tmpSearchKey) {
            this.tmpSearchKey = tmpSearchKey;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getAnswerHead() {
            return answerHead;
        }

        public void setAnswerHead(String answerHead) {
            this.answerHead = answerHead;
        }
    }

    /**
     * One recommended article, the only nested type here that implements Parcelable.
     */
    public static class ArticleDataBean implements Parcelable {
        @SerializedName("articleInfoId")
        private long articleInfoId;
        @SerializedName("title")
        private String title;
        @SerializedName("imgUrl")
        private String imgUrl;
        @SerializedName("locationUrl")
        private String locationUrl;
        /**
         * A long that Gson leaves at 0 when the key is absent.
         */
        @SerializedName("likeNum")
        private long likeNum;
        @SerializedName("tmpSearchKey")
        private String tmpSearchKey;

        @SerializedName("source")
        private String source;

        /**
         * articleInfoId is the first long in the parcel layout.
         */
        public long getArticleInfoId() {
            return articleInfoId;
        }

        public void setArticleInfoId(long articleInfoId) {
            this.articleInfoId = articleInfoId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getLocationUrl() {
            return locationUrl;
        }

        public void setLocationUrl(String locationUrl) {
            this.locationUrl = locationUrl;
        }

        public long getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(long likeNum) {
            this.likeNum = likeNum;
        }

        public String getTmpSearchKey() {
            return tmpSearchKey;
        }

        public void setTmpSearchKey(String tmpSearchKey) {
            this.tmpSearchKey = tmpSearchKey;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written in the order articleInfoId, title, imgUrl, locationUrl, likeNum,
            // tmpSearchKey, source.
            // Reads must follow the same order.
            dest.writeLong(this.articleInfoId);
            dest.writeString(this.title);
            dest.writeString(this.imgUrl);
            dest.writeString(this.locationUrl);
            dest.writeLong(this.likeNum);
            dest.writeString(this.tmpSearchKey);
            dest.writeString(this.source);
        }

        /**
         * Gson uses this no-argument constructor when it builds instances from JSON.
         */
        public ArticleDataBean() {
        }

        /**
         * Reads the seven values in writeToParcel's order. Adding a field means adding it at the
         * same position in both methods.
         */
        protected ArticleDataBean(Parcel in) {
            this.articleInfoId = in.readLong();
            this.title = in.readString();
            this.imgUrl = in.readString();
            this.locationUrl = in.readString();
            // Reading this long slot as a string would also misread tmpSearchKey and source.
            this.likeNum = in.readLong();
            this.tmpSearchKey = in.readString();
            this.source = in.readString();
        }

        /**
         * Rebuilds instances from a Parcel through the protected constructor; newArray supports
         * typed array creation.
         */
        public static final Parcelable.Creator<ArticleDataBean> CREATOR = new Parcelable.Creator<ArticleDataBean>() {
            @Override
            public ArticleDataBean createFromParcel(Parcel source) {
                return new ArticleDataBean(source);
            }

            @Override
            public ArticleDataBean[] newArray(int size) {
                return new ArticleDataBean[size];
            }
        };
    }

    /**
     * One food entry: name, background image and habitus strings, plus four FoodInfoItem sections.
     */
    public static class FoodInfo {
        @SerializedName("name")
        private String name;
        @SerializedName("bgImg")
        private String bgImg;
        /**
         * choose, effect, suit and taboo share one shape, each a title with its content, so a
         * single item class serves all four.
         */
        @SerializedName("choose")
        private FoodInfoItem choose;
        @SerializedName("effect")
        private FoodInfoItem effect;
        /**
         * A plain string, unlike the four sectioned fields.
         */
        @SerializedName("habitus")
        private String habitus;
        @SerializedName("suit")
        private FoodInfoItem suit;
        @SerializedName("taboo")
        private FoodInfoItem taboo;

        /**
         * The accessors are listed in a different order from the fields; this order has no effect
         * on Gson mapping, which works on the fields.
         */
        public String getBgImg() {
            return bgImg;
        }

        public void setBgImg(String bgImg) {
            this.bgImg = bgImg;
        }

        public FoodInfoItem getChoose() {
            return choose;
        }

        public void setChoose(FoodInfoItem choose) {
            this.choose = choose;
        }

        public FoodInfoItem getEffect() {
            return effect;
        }

        public void setEffect(FoodInfoItem effect) {
            this.effect = effect;
        }

        public FoodInfoItem getSuit() {
            return suit;
        }

        public void setSuit(FoodInfoItem suit) {
            this.suit = suit;
        }

        public FoodInfoItem getTaboo() {
            return taboo;
        }

        public void setTaboo(FoodInfoItem taboo) {
            this.taboo = taboo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHabitus() {
            return habitus;
        }

        public void setHabitus(String habitus) {
            this.habitus = habitus;
        }
    }

    /**
     * Title and content pair used for each section of FoodInfo; either value may be null when it
     * is absent from the JSON.
     */
    public static class FoodInfoItem {
        @SerializedName("title")
        private String title;
        @SerializedName("content")
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
