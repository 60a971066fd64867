/*
 * Turns a JSON array of health search results into a tree of Parcelable records that hold display
 * text, speech text, and lists of articles, doctors, expert answers and care methods. parse walks
 * the array and builds one SearchRecommendData per element. Each of its four optional sections is
 * filled only when its source fields are present and non-empty. Within one element, every section
 * shares the queryName, startText, ServiceData and DisplayData read once at the start.
 * parseMethodSummaryList hands one sub-array to Gson, which fills the annotated Bean classes
 * reflectively, and every nested class writes its fields to a Parcel and reads them back in the
 * same order.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralnevex.utils.ListUtils;
import com.ralnevex.voicelib.utils.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The parsed result is not returned by parse but exposed through the public field
 * mSearchRecommendData, which parse overwrites as it goes.
 */
public class HealthJsonData extends JsonData {
    /**
     * Starts as an empty record with all four sections null, so reading it before any successful
     * element gives null sections rather than a null object. If the input array is empty, it keeps
     * whatever value it already had.
     */
    public SearchRecommendData mSearchRecommendData = new SearchRecommendData();

    /**
     * Returns true when every element parsed without an exception and false at the first element
     * that throws. The context and mPreFormatData arguments are not read here. For input [a, b, c]
     * the field ends up holding the record built from c. If b throws, the field keeps the record
     * from a and false is returned.
     */
    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData mPreFormatData) {
        // Each element goes into a fresh local record that is copied into the field only after its
        // whole try block succeeds, so a failing element never leaves a half-filled record in
        // mSearchRecommendData.
        for (int i = 0; i < jsonArray.length(); i++) {
            SearchRecommendData mData = new SearchRecommendData();
            try {
                // getJSONObject throws when the element is not a JSON object, which ends the whole
                // method with false through the catch below.
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                // queryName and startText are read once here and copied into whichever sections
                // get built, so all sections of one element report the same two values.
                String queryName = JsonUtil.optString(jsonObj, "queryName", null);
                String startText = JsonUtil.optString(jsonObj, "startText", null);

                // serviceData stays null when the serviceData key is missing or not an object.
                // Otherwise this one instance, not a copy, is referenced by every section built
                // for this element.
                ServiceData serviceData = null;
                JSONObject serviceObj = JsonUtil.optJsonObj(jsonObj, "serviceData");
                if (serviceObj != null) {
                    serviceData = new ServiceData();
                    serviceData.diseaseName = JsonUtil.optString(serviceObj, "diseaseName", null);
                    serviceData.subType = JsonUtil.optString(serviceObj, "subType", null);
                }

                // displayData drives all generated desc text. When it is null, each section's desc
                // becomes the empty string instead of a built phrase.
                DisplayData displayData = null;
                JSONObject displayObj = JsonUtil.optJsonObj(jsonObj, "displayData");
                if (displayObj != null) {
                    displayData = new DisplayData();
                    displayData.diseaseName = JsonUtil.optString(displayObj, "diseaseName", null);
                    displayData.subType = JsonUtil.optString(displayObj, "subType", null);
                }

                // <editor-fold defaultstate="collapsed" desc="summaryData">
                String content = JsonUtil.optString(jsonObj, "content", null);
                // The summary section exists only for a non-empty content string;
                // TextUtils.isEmpty treats both null and "" as empty.
                if (!TextUtils.isEmpty(content)) {
                    SummaryData summaryData = new SummaryData();
                    if (displayData != null) {
                        // For diseaseName 感冒 and subType 症状 the desc becomes 为您找到了【感冒】的【症状】. Java
                        // string concatenation turns a null diseaseName into the text null, while
                        // a null subType simply leaves out the second bracket.
                        summaryData.desc = "为您找到了【" + displayData.diseaseName + "】";
                        if (displayData.subType != null)
                            summaryData.desc += "的【" + displayData.subType + "】";
                    } else summaryData.desc = "";
                    // The speech text is desc, a comma, then content. With no displayData and
                    // content 多喝水, tts becomes ",多喝水" and desc stays "".
                    summaryData.tts = summaryData.desc + "," + content;
                    summaryData.content = content;
                    summaryData.queryName = queryName;
                    summaryData.startText = startText;
                    summaryData.serviceData = serviceData;
                    summaryData.displayData = displayData;
                    mData.summaryData = summaryData;
                }
                // </editor-fold>

                // <editor-fold defaultstate="collapsed" desc="articleData">
                JSONArray articleDataArray = jsonObj.optJSONArray("articleData");
                // When the articleData array is absent or empty, the record's articleData stays
                // null, so readers see no section rather than an empty list.
                if (articleDataArray != null && articleDataArray.length() > 0) {
                    ArticleData articleData = new ArticleData();
                    if (displayData != null) {
                        // The article desc wraps diseaseName and the optional subType and ends
                        // with 有关的健康资讯. Unlike the summary, the tts carries only this desc and no
                        // article text.
                        articleData.desc = "下面是和【" + displayData.diseaseName + "】";
                        if (displayData.subType != null)
                            articleData.desc += "的【" + displayData.subType + "】";
                        articleData.desc += "有关的健康资讯";
                    } else articleData.desc = "";
                    articleData.tts = articleData.desc;
                    articleData.queryName = queryName;
                    articleData.serviceData = serviceData;
                    articleData.displayData = displayData;
                    articleData.startText = startText;

                    // The list is always assigned, so a built article section never has a null
                    // list, even when every entry is skipped.
                    ArrayList<ArticleItemData> list = new ArrayList<>();
                    for (int j = 0; j < articleDataArray.length(); j++) {
                        // Entries that are not JSON objects are skipped, so the list can be
                        // shorter than the source array and can even end up empty while the
                        // section is still built.
                        JSONObject obj = articleDataArray.optJSONObject(j);
                        if (obj != null) {
                            ArticleItemData item = new ArticleItemData();
                            // The id gets -1 and the like count 0 as their fallbacks, while text
                            // fields get null.
                            item.articleInfoId = JsonUtil.optLong(obj, "articleInfoId", -1);
                            item.title = JsonUtil.optString(obj, "title", null);
                            item.imgUrl = JsonUtil.optString(obj, "imgUrl", null);
                            item.locationUrl = JsonUtil.optString(obj, "locationUrl", null);
                            item.source = JsonUtil.optString(obj, "source", null);
                            item.likeNum = JsonUtil.optLong(obj, "likeNum", 0);
                            list.add(item);
                        }
                    }
                    articleData.list = list;

                    mData.articleData = articleData;
                }
                // </editor-fold>

                // <editor-fold defaultstate="collapsed" desc="expertAnswerData">
                JSONArray doctorsArray = jsonObj.optJSONArray("doctors");
                // Doctors alone decide whether the expert section exists. Expert answers are read
                // only inside this branch, so an element with answers but no doctors gets no
                // expert section at all.
                if (doctorsArray != null && doctorsArray.length() > 0) {
                    ExpertAnswerData data = new ExpertAnswerData();

                    ArrayList<DoctorItemData> doctorList = new ArrayList<>();
                    // The loop breaks after index 2, so at most three doctors are kept; a
                    // five-doctor array yields a list of size three.
                    for (int j = 0; j < doctorsArray.length(); j++) {
                        DoctorItemData item = new DoctorItemData();
                        JSONObject itemObj = doctorsArray.optJSONObject(j);
                        // These reads use org.json's own optString and optLong without fallbacks,
                        // which return "" and 0 for missing keys, unlike the null and -1 fallbacks
                        // used elsewhere in this method.
                        item.head = itemObj.optString("head");
                        item.doctorDuty = itemObj.optString("doctorDuty");
                        item.doctorName = itemObj.optString("doctorName");
                        item.doctorId = itemObj.optLong("doctorId");
                        item.hospital = itemObj.optString("hospital");
                        item.department = itemObj.optString("department");
                        item.introduction = itemObj.optString("introduction");
                        doctorList.add(item);
                        if (j == 2)
                            break;
                    }
                    data.doctorList = doctorList;

                    // doctorList holds at least one item here, because the array was non-empty and
                    // each pass adds its item before the break check. The desc is built from the
                    // first doctor only.
                    DoctorItemData firstItem = doctorList.get(0);
                    StringBuilder builder = new StringBuilder();
                    // Each non-empty field of the first doctor is wrapped in 【】 in the order
                    // hospital, department, name. The duty goes inside the name bracket after a
                    // space and is dropped when the name is empty. Empty fields are left out
                    // without a placeholder.
                    builder.append("来看看");
                    if (!TextUtils.isEmpty(firstItem.hospital))
                        builder.append("【").append(firstItem.hospital).append("】");
                    if (!TextUtils.isEmpty(firstItem.department))
                        builder.append("【").append(firstItem.department).append("】");
                    if (!TextUtils.isEmpty(firstItem.doctorName)) {
                        builder.append("【").append(firstItem.doctorName);
                        if (!TextUtils.isEmpty(firstItem.doctorDuty))
                            builder.append(" ").append(firstItem.doctorDuty);
                        builder.append("】");
                    }
                    // With one doctor the sentence ends 怎么说吧; otherwise it states the kept count.
                    // For hospital H, department D, name N, duty T and three doctors, the result
                    // is 来看看【H】【D】【N T】等3位专家怎么说吧.
                    if (doctorList.size() == 1) builder.append("怎么说吧");
                    else builder.append("等").append(doctorList.size()).append("位专家怎么说吧");
                    data.desc = builder.toString();
                    // The expert tts is the same string as its desc, with no extra content
                    // appended.
                    data.tts = data.desc;

                    data.queryName = queryName;
                    data.serviceData = serviceData;
                    data.displayData = displayData;
                    data.startText = startText;

                    // expertAnswerList stays null when the array is missing or empty, so a built
                    // expert section can pair a non-null doctorList with a null answer list.
                    JSONArray expertAnswerDataArray = jsonObj.optJSONArray("expertAnswer");
                    if (expertAnswerDataArray != null && expertAnswerDataArray.length() > 0) {
                        ArrayList<ExpertAnswerItemData> expertAnswerList = new ArrayList<>();
                        for (int j = 0; j < expertAnswerDataArray.length(); j++) {
                            JSONObject obj = expertAnswerDataArray.optJSONObject(j);
                            // Non-object entries are skipped. The answerId, doctorId and playtimes
                            // fallbacks are -1, trackLength falls back to 0, and tagIds comes from
                            // JsonUtil.optLongArray.
                            if (obj != null) {
                                ExpertAnswerItemData item = new ExpertAnswerItemData();
                                item.answerId = JsonUtil.optLong(obj, "answerId", -1);
                                item.detailHead = JsonUtil.optString(obj, "detailHead", null);
                                item.answerHead = JsonUtil.optString(obj, "answerHead", null);
                                item.title = JsonUtil.optString(obj, "title", null);
                                item.videoUrl = JsonUtil.optString(obj, "videoUrl", null);
                                item.doctorName = JsonUtil.optString(obj, "doctorName", null);
                                item.imgUrl = JsonUtil.optString(obj, "imgUrl", null);
                                item.doctorId = JsonUtil.optLong(obj, "doctorId", -1);
                                item.doctorDuty = JsonUtil.optString(obj, "doctorDuty", null);
                                item.playtimes = JsonUtil.optLong(obj, "playtimes", -1);
                                item.trackLength = JsonUtil.optLong(obj, "trackLength", 0);
                                item.tagIds = JsonUtil.optLongArray(obj, "tagIds");
                                expertAnswerList.add(item);
                            }
                        }
                        data.expertAnswerList = expertAnswerList;
                    }

                    // The expert section is attached after both lists are handled, so it is
                    // present whenever doctors exist, with or without answers.
                    mData.expertAnswerData = data;
                }
                // </editor-fold>

                // <editor-fold defaultstate="collapsed" desc="methodSummaryData">
                List<MethodSummaryBean> methodSummaryList = parseMethodSummaryList(jsonObj);
                if (!ListUtils.isEmpty(methodSummaryList)) {
                    MethodSummaryData data = new MethodSummaryData();
                    // Only diseaseName is used here and subType is not added, so for diseaseName
                    // 感冒 the desc reads 为您找到了【感冒】的调养方法.
                    if (displayData != null)
                        data.desc = "为您找到了【" + displayData.diseaseName + "】的调养方法";
                    else data.desc = "";
                    data.tts = data.desc;
                    data.queryName = queryName;
                    data.startText = startText;
                    data.serviceData = serviceData;
                    data.displayData = displayData;
                    // The list object produced by Gson is stored directly; the section holds
                    // exactly what the helper returned.
                    data.methodSummaryList = methodSummaryList;
                    mData.methodSummaryData = data;
                }
                // </editor-fold>

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // Each successful element replaces the field, so after the loop only the last
            // successfully parsed element survives.
            mSearchRecommendData = mData;
        }
        // Reached only when all elements parsed, including an empty array, where nothing changes.
        return true;
    }

    private List<MethodSummaryBean> parseMethodSummaryList(JSONObject jsonObj) {
        JSONArray array = jsonObj.optJSONArray("methodSummaryList");
        if (array != null) {
            String jsonStr = array.toString();
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    // The anonymous TypeToken subclass keeps the generic List<MethodSummaryBean>
                    // type at runtime, so Gson builds bean objects rather than generic maps.
                    return new Gson().fromJson(jsonStr, new TypeToken<List<MethodSummaryBean>>() {
                    }.getType());
                } catch (Exception e) {
                }
            }
        }
        // Both the missing-array case and the failed-conversion case end here with null rather
        // than an empty list.
        return null;
    }

    /**
     * Groups the four possible sections of one result. Any of them may be null when its source
     * data was missing. It is rebuilt from a Parcel in the field order that writeToParcel uses.
     */
    public static class SearchRecommendData implements android.os.Parcelable {
        private SummaryData summaryData;//纯文本信息
        private ArticleData articleData;//资讯信息
        private ExpertAnswerData expertAnswerData;//专家答疑
        private MethodSummaryData methodSummaryData;//调养方法汇总

        public SummaryData getSummaryData() {
            return summaryData;
        }

        public ArticleData getArticleData() {
            return articleData;
        }

        public ExpertAnswerData getExpertAnswerData() {
            return expertAnswerData;
        }

        public MethodSummaryData getMethodSummaryData() {
            return methodSummaryData;
        }

        public SearchRecommendData() {
        }

        @Override
        public int describeContents() {
            // Zero tells the framework that no file descriptors are written into the Parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order summary, article, expert, method must match the constructor below.
            // writeParcelable records a marker for a null section, so readParcelable restores it
            // as null.
            dest.writeParcelable(this.summaryData, flags);
            dest.writeParcelable(this.articleData, flags);
            dest.writeParcelable(this.expertAnswerData, flags);
            dest.writeParcelable(this.methodSummaryData, flags);
        }

        protected SearchRecommendData(Parcel in) {
            // Each section's own class loader is passed so the Parcel can resolve the nested
            // Parcelable class by name when reading it back.
            this.summaryData = in.readParcelable(SummaryData.class.getClassLoader());
            this.articleData = in.readParcelable(ArticleData.class.getClassLoader());
            this.expertAnswerData = in.readParcelable(ExpertAnswerData.class.getClassLoader());
            this.methodSummaryData = in.readParcelable(MethodSummaryData.class.getClassLoader());
        }

        /**
         * The Android framework looks up this static CREATOR field by name to rebuild instances
         * from a Parcel and to allocate typed arrays of them.
         */
        public static final Creator<SearchRecommendData> CREATOR = new Creator<SearchRecommendData>() {
            @Override
            public SearchRecommendData createFromParcel(Parcel source) {
                return new SearchRecommendData(source);
            }

            @Override
            public SearchRecommendData[] newArray(int size) {
                return new SearchRecommendData[size];
            }
        };
    }

    /**
     * Holds two strings read from the serviceData object of one element. parse fills the private
     * fields directly through the enclosing class, and outside code can only read them.
     */
    public static class ServiceData implements android.os.Parcelable {
        private String diseaseName;
        private String subType;

        public String getDiseaseName() {
            return diseaseName;
        }

        public String getSubType() {
            return subType;
        }

        public ServiceData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // diseaseName is written before subType, and the Parcel constructor reads them in that
            // same order.
            dest.writeString(this.diseaseName);
            dest.writeString(this.subType);
        }

        protected ServiceData(Parcel in) {
            this.diseaseName = in.readString();
            this.subType = in.readString();
        }

        public static final Creator<ServiceData> CREATOR = new Creator<ServiceData>() {
            @Override
            public ServiceData createFromParcel(Parcel source) {
                return new ServiceData(source);
            }

            @Override
            public ServiceData[] newArray(int size) {
                return new ServiceData[size];
            }
        };
    }

    /**
     * Same shape as ServiceData but read from the displayData object. This is the only one of the
     * two that parse uses to build desc text.
     */
    public static class DisplayData implements android.os.Parcelable {
        private String diseaseName;
        private String subType;

        public String getDiseaseName() {
            return diseaseName;
        }

        public String getSubType() {
            return subType;
        }

        public DisplayData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.diseaseName);
            dest.writeString(this.subType);
        }

        protected DisplayData(Parcel in) {
            this.diseaseName = in.readString();
            this.subType = in.readString();
        }

        public static final Creator<DisplayData> CREATOR = new Creator<DisplayData>() {
            @Override
            public DisplayData createFromParcel(Parcel source) {
                return new DisplayData(source);
            }

            @Override
            public DisplayData[] newArray(int size) {
                return new DisplayData[size];
            }
        };
    }

    /**
     * The plain-text section: content is the raw text from the element, and tts is desc plus a
     * comma plus that content. Both shared objects are stored by reference when parse builds it.
     */
    public static class SummaryData implements android.os.Parcelable {
        private String tts;
        private String desc;
        private String startText;
        private String queryName;
        private ServiceData serviceData;
        private DisplayData displayData;
        private String content;

        public String getTts() {
            return tts;
        }

        public String getDesc() {
            return desc;
        }

        public String getStartText() {
            return startText;
        }

        public String getQueryName() {
            return queryName;
        }

        public ServiceData getServiceData() {
            return serviceData;
        }

        public DisplayData getDisplayData() {
            return displayData;
        }

        public String getContent() {
            return content;
        }

        public SummaryData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.tts);
            dest.writeString(this.desc);
            dest.writeString(this.startText);
            dest.writeString(this.queryName);
            // ServiceData and DisplayData are written as nested Parcelables, so a null one comes
            // back as null. Because each section writes its own copy, reading creates a separate
            // instance per section instead of one shared object.
            dest.writeParcelable(this.serviceData, flags);
            dest.writeParcelable(this.displayData, flags);
            dest.writeString(this.content);
        }

        protected SummaryData(Parcel in) {
            this.tts = in.readString();
            this.desc = in.readString();
            this.startText = in.readString();
            this.queryName = in.readString();
            this.serviceData = in.readParcelable(ServiceData.class.getClassLoader());
            this.displayData = in.readParcelable(DisplayData.class.getClassLoader());
            this.content = in.readString();
        }

        public static final Creator<SummaryData> CREATOR = new Creator<SummaryData>() {
            @Override
            public SummaryData createFromParcel(Parcel source) {
                return new SummaryData(source);
            }

            @Override
            public SummaryData[] newArray(int size) {
                return new SummaryData[size];
            }
        };
    }

    /**
     * One article entry. The two longs are written with writeLong, so fallback values such as an
     * articleInfoId of -1 survive the Parcel round trip unchanged.
     */
    public static class ArticleItemData implements android.os.Parcelable {
        private long articleInfoId;
        private String title;
        private String imgUrl;
        private String locationUrl;
        private String source;
        private long likeNum;

        public long getArticleInfoId() {
            return articleInfoId;
        }

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLocationUrl() {
            return locationUrl;
        }

        public String getSource() {
            return source;
        }

        public long getLikeNum() {
            return likeNum;
        }

        public ArticleItemData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order id, title, imgUrl, locationUrl, source, likeNum must match the Parcel
            // constructor below; swapping two string fields would silently exchange their values.
            dest.writeLong(this.articleInfoId);
            dest.writeString(this.title);
            dest.writeString(this.imgUrl);
            dest.writeString(this.locationUrl);
            dest.writeString(this.source);
            dest.writeLong(this.likeNum);
        }

        protected ArticleItemData(Parcel in) {
            this.articleInfoId = in.readLong();
            this.title = in.readString();
            this.imgUrl = in.readString();
            this.locationUrl = in.readString();
            this.source = in.readString();
            this.likeNum = in.readLong();
        }

        public static final Creator<ArticleItemData> CREATOR = new Creator<ArticleItemData>() {
            @Override
            public ArticleItemData createFromParcel(Parcel source) {
                return new ArticleItemData(source);
            }

            @Override
            public ArticleItemData[] newArray(int size) {
                return new ArticleItemData[size];
            }
        };
    }

    /**
     * The article section. parse always assigns a list here, though it may be empty. It is
     * parcelled as a typed list of ArticleItemData.
     */
    public static class ArticleData implements android.os.Parcelable {
        private String tts;
        private String desc;
        private String startText;
        private String queryName;
        private ServiceData serviceData;
        private DisplayData displayData;
        private ArrayList<ArticleItemData> list;

        public String getTts() {
            return tts;
        }

        public String getDesc() {
            return desc;
        }

        public String getStartText() {
            return startText;
        }

        public String getQueryName() {
            return queryName;
        }

        public ServiceData getServiceData() {
            return serviceData;
        }

        public DisplayData getDisplayData() {
            return displayData;
        }

        public ArrayList<ArticleItemData> getList() {
            return list;
        }

        public ArticleData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.tts);
            dest.writeString(this.desc);
            dest.writeString(this.startText);
            dest.writeString(this.queryName);
            dest.writeParcelable(this.serviceData, flags);
            dest.writeParcelable(this.displayData, flags);
            // writeTypedList writes a count followed by each item, and createTypedArrayList reads
            // that count back and rebuilds each item through ArticleItemData.CREATOR. A null list
            // is stored as a marker and comes back as null.
            dest.writeTypedList(this.list);
        }

        protected ArticleData(Parcel in) {
            this.tts = in.readString();
            this.desc = in.readString();
            this.startText = in.readString();
            this.queryName = in.readString();
            this.serviceData = in.readParcelable(ServiceData.class.getClassLoader());
            this.displayData = in.readParcelable(DisplayData.class.getClassLoader());
            this.list = in.createTypedArrayList(ArticleItemData.CREATOR);
        }

        public static final Creator<ArticleData> CREATOR = new Creator<ArticleData>() {
            @Override
            public ArticleData createFromParcel(Parcel source) {
                return new ArticleData(source);
            }

            @Override
            public ArticleData[] newArray(int size) {
                return new ArticleData[size];
            }
        };
    }

    /**
     * One expert answer entry with twelve fields. The Parcel methods write them in declaration
     * order and read them back in that same order.
     */
    public static class ExpertAnswerItemData implements android.os.Parcelable {
        private long answerId;
        private String detailHead;
        private String answerHead;
        private String title;
        private String videoUrl;
        private String doctorName;
        private String imgUrl;
        private long doctorId;
        private String doctorDuty;
        private long[] tagIds;
        private long playtimes;
        private long trackLength;

        public long getAnswerId() {
            return answerId;
        }

        public String getDetailHead() {
            return detailHead;
        }

        public String getAnswerHead() {
            return answerHead;
        }

        public String getTitle() {
            return title;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public long getDoctorId() {
            return doctorId;
        }

        public String getDoctorDuty() {
            return doctorDuty;
        }

        public long[] getTagIds() {
            return tagIds;
        }

        public long getPlaytimes() {
            return playtimes;
        }

        /**
         * playtimes is the only field of this class with a setter, so it alone can be changed
         * after parsing.
         */
        public void setPlaytimes(long playtimes) {
            this.playtimes = playtimes;
        }

        public long getTrackLength() {
            return trackLength;
        }

        public ExpertAnswerItemData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.answerId);
            dest.writeString(this.detailHead);
            dest.writeString(this.answerHead);
            dest.writeString(this.title);
            dest.writeString(this.videoUrl);
            dest.writeString(this.doctorName);
            dest.writeString(this.imgUrl);
            dest.writeLong(this.doctorId);
            dest.writeString(this.doctorDuty);
            // The tag ids are written as a long array and rebuilt with createLongArray; a null
            // array stays null.
            dest.writeLongArray(this.tagIds);
            dest.writeLong(this.playtimes);
            dest.writeLong(this.trackLength);
        }

        protected ExpertAnswerItemData(Parcel in) {
            this.answerId = in.readLong();
            this.detailHead = in.readString();
            this.answerHead = in.readString();
            this.title = in.readString();
            this.videoUrl = in.readString();
            this.doctorName = in.readString();
            this.imgUrl = in.readString();
            this.doctorId = in.readLong();
            this.doctorDuty = in.readString();
            this.tagIds = in.createLongArray();
            this.playtimes = in.readLong();
            this.trackLength = in.readLong();
        }

        public static final Creator<ExpertAnswerItemData> CREATOR = new Creator<ExpertAnswerItemData>() {
            @Override
            public ExpertAnswerItemData createFromParcel(Parcel source) {
                return new ExpertAnswerItemData(source);
            }

            @Override
            public ExpertAnswerItemData[] newArray(int size) {
                return new ExpertAnswerItemData[size];
            }
        };
    }

    /**
     * One doctor, filled by parse through org.json's optString and optLong, so missing text keys
     * give "" and a missing id gives 0. The first doctor's hospital, department, name and duty
     * form the expert desc.
     */
    public static class DoctorItemData implements android.os.Parcelable {
        private String head;
        private String doctorDuty;
        private String doctorName;
        private long doctorId;
        private String hospital;
        private String department;
        private String introduction;

        public String getHead() {
            return head;
        }

        public String getDoctorDuty() {
            return doctorDuty;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public long getDoctorId() {
            return doctorId;
        }

        public String getHospital() {
            return hospital;
        }

        public String getDepartment() {
            return department;
        }

        public String getIntroduction() {
            return introduction;
        }

        public DoctorItemData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.head);
            dest.writeString(this.doctorDuty);
            dest.writeString(this.doctorName);
            // doctorId is the only long in this class and sits between the name and the hospital
            // in both the write order and the read order.
            dest.writeLong(this.doctorId);
            dest.writeString(this.hospital);
            dest.writeString(this.department);
            dest.writeString(this.introduction);
        }

        protected DoctorItemData(Parcel in) {
            this.head = in.readString();
            this.doctorDuty = in.readString();
            this.doctorName = in.readString();
            this.doctorId = in.readLong();
            this.hospital = in.readString();
            this.department = in.readString();
            this.introduction = in.readString();
        }

        public static final Creator<DoctorItemData> CREATOR = new Creator<DoctorItemData>() {
            @Override
            public DoctorItemData createFromParcel(Parcel source) {
                return new DoctorItemData(source);
            }

            @Override
            public DoctorItemData[] newArray(int size) {
                return new DoctorItemData[size];
            }
        };
    }

    /**
     * The expert section. doctorList holds between one and three doctors when built by parse,
     * while expertAnswerList may be null.
     */
    public static class ExpertAnswerData implements android.os.Parcelable {
        private String tts;
        private String desc;
        private String startText;
        private String queryName;
        private ServiceData serviceData;
        private DisplayData displayData;
        private ArrayList<DoctorItemData> doctorList;
        private ArrayList<ExpertAnswerItemData> expertAnswerList;

        public String getTts() {
            return tts;
        }

        public String getDesc() {
            return desc;
        }

        public String getStartText() {
            return startText;
        }

        public String getQueryName() {
            return queryName;
        }

        public ServiceData getServiceData() {
            return serviceData;
        }

        public DisplayData getDisplayData() {
            return displayData;
        }

        public ArrayList<DoctorItemData> getDoctorList() {
            return doctorList;
        }

        public ArrayList<ExpertAnswerItemData> getExpertAnswerList() {
            return expertAnswerList;
        }

        public ExpertAnswerData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.tts);
            dest.writeString(this.desc);
            dest.writeString(this.startText);
            dest.writeString(this.queryName);
            dest.writeParcelable(this.serviceData, flags);
            dest.writeParcelable(this.displayData, flags);
            // Doctors are written before expert answers, and the constructor reads them in that
            // same order with the matching item CREATORs.
            dest.writeTypedList(this.doctorList);
            dest.writeTypedList(this.expertAnswerList);
        }

        protected ExpertAnswerData(Parcel in) {
            this.tts = in.readString();
            this.desc = in.readString();
            this.startText = in.readString();
            this.queryName = in.readString();
            this.serviceData = in.readParcelable(ServiceData.class.getClassLoader());
            this.displayData = in.readParcelable(DisplayData.class.getClassLoader());
            this.doctorList = in.createTypedArrayList(DoctorItemData.CREATOR);
            this.expertAnswerList = in.createTypedArrayList(ExpertAnswerItemData.CREATOR);
        }

        public static final Creator<ExpertAnswerData> CREATOR = new Creator<ExpertAnswerData>() {
            @Override
            public ExpertAnswerData createFromParcel(Parcel source) {
                return new ExpertAnswerData(source);
            }

            @Override
            public ExpertAnswerData[] newArray(int size) {
                return new ExpertAnswerData[size];
            }
        };
    }

    /**
     * The care-method section, holding the list Gson produced. The field is declared as a List,
     * but after unparcelling it is always an ArrayList built by createTypedArrayList, or null.
     */
    public static class MethodSummaryData implements android.os.Parcelable {
        private String tts;
        private String desc;
        private String startText;
        private String queryName;
        private ServiceData serviceData;
        private DisplayData displayData;
        private List<MethodSummaryBean> methodSummaryList;

        public String getTts() {
            return tts;
        }

        public String getDesc() {
            return desc;
        }

        public String getStartText() {
            return startText;
        }

        public String getQueryName() {
            return queryName;
        }

        public ServiceData getServiceData() {
            return serviceData;
        }

        public DisplayData getDisplayData() {
            return displayData;
        }

        public List<MethodSummaryBean> getMethodSummaryList() {
            return methodSummaryList;
        }

        public MethodSummaryData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.tts);
            dest.writeString(this.desc);
            dest.writeString(this.startText);
            dest.writeString(this.queryName);
            dest.writeParcelable(this.serviceData, flags);
            dest.writeParcelable(this.displayData, flags);
            // writeTypedList accepts any List, so the Gson-produced list is written item by item
            // through MethodSummaryBean.writeToParcel.
            dest.writeTypedList(this.methodSummaryList);
        }

        protected MethodSummaryData(Parcel in) {
            this.tts = in.readString();
            this.desc = in.readString();
            this.startText = in.readString();
            this.queryName = in.readString();
            this.serviceData = in.readParcelable(ServiceData.class.getClassLoader());
            this.displayData = in.readParcelable(DisplayData.class.getClassLoader());
            this.methodSummaryList = in.createTypedArrayList(MethodSummaryBean.CREATOR);
        }

        public static final Creator<MethodSummaryData> CREATOR = new Creator<MethodSummaryData>() {
            @Override
            public MethodSummaryData createFromParcel(Parcel source) {
                return new MethodSummaryData(source);
            }

            @Override
            public MethodSummaryData[] newArray(int size) {
                return new MethodSummaryData[size];
            }
        };
    }

    public static class MethodSummaryBean implements Parcelable {
        @SerializedName("methodType")
        private String methodType;
        @SerializedName("methodInfoList")
        private List<MethodInfoListBean> methodInfoList;

        protected MethodSummaryBean(Parcel in) {
            methodType = in.readString();
            // The nested method list is rebuilt with MethodInfoListBean.CREATOR, matching the
            // writeTypedList call in writeToParcel.
            methodInfoList = in.createTypedArrayList(MethodInfoListBean.CREATOR);
        }

        public String getMethodType() {
            return methodType;
        }

        public void setMethodType(String methodType) {
            this.methodType = methodType;
        }

        public List<MethodInfoListBean> getMethodInfoList() {
            return methodInfoList;
        }

        public void setMethodInfoList(List<MethodInfoListBean> methodInfoList) {
            this.methodInfoList = methodInfoList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.methodType);
            dest.writeTypedList(this.methodInfoList);
        }

        public MethodSummaryBean() {
        }

        public static final Parcelable.Creator<MethodSummaryBean> CREATOR = new Creator<MethodSummaryBean>() {
            @Override
            public MethodSummaryBean createFromParcel(Parcel source) {
                return new MethodSummaryBean(source);
            }

            @Override
            public MethodSummaryBean[] newArray(int size) {
                return new MethodSummaryBean[size];
            }
        };
    }

    /**
     * One care method inside a method group. The relation is nested as a Parcelable, so a missing
     * relation stays null through the Parcel.
     */
    public static class MethodInfoListBean implements Parcelable {
        @SerializedName("methodId")
        private long methodId;
        @SerializedName("name")
        private String name;
        @SerializedName("effect")
        private String effect;
        @SerializedName("relation")
        private RelationBean relation;

        /**
         * Reads methodId, name, effect and relation in exactly the order writeToParcel writes
         * them. Reordering either side would misassign every value that follows.
         */
        protected MethodInfoListBean(Parcel in) {
            methodId = in.readLong();
            name = in.readString();
            effect = in.readString();
            relation = in.readParcelable(RelationBean.class.getClassLoader());
        }

        public long getMethodId() {
            return methodId;
        }

        public void setMethodId(long methodId) {
            this.methodId = methodId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEffect() {
            return effect;
        }

        public void setEffect(String effect) {
            this.effect = effect;
        }

        public RelationBean getRelation() {
            return relation;
        }

        public void setRelation(RelationBean relation) {
            this.relation = relation;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.methodId);
            dest.writeString(this.name);
            dest.writeString(this.effect);
            dest.writeParcelable(this.relation, flags);
        }

        public MethodInfoListBean() {
        }

        public static final Parcelable.Creator<MethodInfoListBean> CREATOR = new Creator<MethodInfoListBean>() {
            @Override
            public MethodInfoListBean createFromParcel(Parcel source) {
                return new MethodInfoListBean(source);
            }

            @Override
            public MethodInfoListBean[] newArray(int size) {
                return new MethodInfoListBean[size];
            }
        };
    }

    public static class RelationBean implements Parcelable {
        @SerializedName("title")
        private String title;
        private long tmpMethodId;
        @SerializedName("content")
        private String content;
        @SerializedName("icon")
        private String icon;
        @SerializedName("buyUrl")
        private String buyUrl;
        @SerializedName("taglist")
        private List<TaglistBean> taglist;

        /**
         * The read order title, content, icon, buyUrl, taglist, tmpMethodId must match
         * writeToParcel exactly. Moving tmpMethodId to its declared position on only one side
         * would shift every value after it.
         */
        protected RelationBean(Parcel in) {
            title = in.readString();
            content = in.readString();
            icon = in.readString();
            buyUrl = in.readString();
            taglist = in.createTypedArrayList(TaglistBean.CREATOR);
            tmpMethodId = in.readLong();
        }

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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getBuyUrl() {
            return buyUrl;
        }

        public void setBuyUrl(String buyUrl) {
            this.buyUrl = buyUrl;
        }

        public List<TaglistBean> getTaglist() {
            return taglist;
        }

        public void setTaglist(List<TaglistBean> taglist) {
            this.taglist = taglist;
        }

        public long getTmpMethodId() {
            return tmpMethodId;
        }

        public void setTmpMethodId(long tmpMethodId) {
            this.tmpMethodId = tmpMethodId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.content);
            dest.writeString(this.icon);
            dest.writeString(this.buyUrl);
            // The tag list is written as a typed list and rebuilt with TaglistBean.CREATOR,
            // keeping null as null.
            dest.writeTypedList(this.taglist);
            dest.writeLong(this.tmpMethodId);
        }

        public RelationBean() {
        }

        public static final Parcelable.Creator<RelationBean> CREATOR = new Creator<RelationBean>() {
            @Override
            public RelationBean createFromParcel(Parcel source) {
                return new RelationBean(source);
            }

            @Override
            public RelationBean[] newArray(int size) {
                return new RelationBean[size];
            }
        };
    }

    /**
     * A single tag name, the innermost object of the Gson-built method tree, parcelled as one
     * string.
     */
    public static class TaglistBean implements Parcelable {
        @SerializedName("tagName")
        private String tagName;

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.tagName);
        }

        public TaglistBean() {
        }

        protected TaglistBean(Parcel in) {
            this.tagName = in.readString();
        }

        public static final Parcelable.Creator<TaglistBean> CREATOR = new Creator<TaglistBean>() {
            @Override
            public TaglistBean createFromParcel(Parcel source) {
                return new TaglistBean(source);
            }

            @Override
            public TaglistBean[] newArray(int size) {
                return new TaglistBean[size];
            }
        };
    }
}
