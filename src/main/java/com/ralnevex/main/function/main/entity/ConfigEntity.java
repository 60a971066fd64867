/*
 * Gson model of a configuration payload, where each public field is filled from the JSON key named
 * in its @SerializedName. Numbers and flags use boxed Integer and Boolean, so a key missing from
 * the JSON leaves the field null rather than 0 or false, and readers must null-check before
 * unboxing. List fields are likewise null, not empty, when their key is absent. Nested types such
 * as ChannelAndTagConfig, HuofarConfigEntity, GoodAppConfigEntity and HealthTagEntity are parsed
 * by the same Gson pass.
 */
package com.ralnevex.main.function.main.entity;

import com.ralnevex.main.function.health.healthnews.entity.ChannelAndTagConfig;
import com.ralnevex.main.function.health.huofar.entity.HuofarConfigEntity;
import com.ralnevex.main.function.settings.entity.GoodAppConfigEntity;
import com.ralnevex.router.entity.HealthTagEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ConfigEntity {
    @SerializedName("bucket")
    public String bucket;
    @SerializedName("chinaLifeSalesSwitch")
    public Integer chinaLifeSalesSwitch;
    @SerializedName("chinaLifeServicePhone")
    public String chinaLifeServicePhone;
    @SerializedName("endpoint")
    public String endpoint;
    @SerializedName("pdPhone")
    public String pdPhone;
    @SerializedName("wxAppSecret")
    public String wxAppSecret;
    /**
     * Three fields here and below share HealthServiceEntity as their element type, so one item
     * layout serves all three lists.
     */
    @SerializedName("thirdRecommendWordList")
    public List<HealthServiceEntity> thirdRecommendWordList;
    @SerializedName("channelAndTagConfig")
    public ChannelAndTagConfig channelAndTagConfig;
    @SerializedName("type")
    public Integer type;
    @SerializedName("versionNum")
    public Integer versionNum;
    @SerializedName("servicePhone")
    public String servicePhone;
    @SerializedName("chinaLifeWordList")
    public List<String> chinaLifeWordList;
    @SerializedName("weatherTips")
    public String weatherTips;
    @SerializedName("bubbleList")
    public List<BubbleEntity> bubbleList;
    @SerializedName("symptomNewList")
    public List<SymptomNewEntity> symptomNewList;
    @SerializedName("healthRecommendWordList")
    public List<HealthServiceEntity> healthRecommendWordList;
    @SerializedName("healthCoinMsgInterval")
    public Integer healthCoinMsgInterval;

    /**
     * The tag, department and department-to-tag lists are linked by ids: a DeptTagEntity's deptId
     * matches an ExprDeptEntity, and its tagIdList values match ExprTagEntity tagIds.
     */
    @SerializedName("tagList")
    public List<ExprTagEntity> tagList;
    @SerializedName("deptList")
    public List<ExprDeptEntity> deptList;
    @SerializedName("deptTagList")
    public List<DeptTagEntity> deptTagList;
    @SerializedName("diseaseUrl")
    public String diseaseUrl;

    @SerializedName("sentenceList")
    public List<String> sentenceList;//一句话

    @SerializedName("healthCoinAwardSwitch")
    public Integer healthCoinAwardSwitch;//健康币赠送开关

    @SerializedName("lifeConfig")
    public HuofarConfigEntity lifeConfig;

    @SerializedName("articleUpdateSwitch")
    public Integer articleUpdateSwitch;
    /**
     * The JSON key is "boutiqueAppEntity" and the field holds a single GoodAppConfigEntity object,
     * not a list, despite the field name.
     */
    @SerializedName("boutiqueAppEntity")
    public GoodAppConfigEntity mGoodAppConfigEntityList;//精品应用

    @SerializedName("markerPhone")
    public String markerPhone;

    @SerializedName("playMode")
    public Integer playMode;

    @SerializedName("showGoldBe")
    public Boolean showGoldBe;

    @SerializedName("lifeRecommendWordList")
    public List<HealthServiceEntity> lifeRecommendWordList;

    /**
     * Declared as ArrayList rather than List, so Gson builds an ArrayList here, and callers can
     * pass it on where an ArrayList is required.
     */
    @SerializedName("subTags")
    public ArrayList<HealthTagEntity> subTags;//大健康标签列表
}
