/*
 * Holds the text blocks of a diet and care advice payload behind plain getters and setters;
 * foodInfo and symptomMethod are templates whose getters fill in placeholders from the caller's
 * arguments.
 */
package com.ralnevex.main.function.health.huofar.entity;

public class HuofarApiEntity {
    private String foodType; // 饭食原则
    private String foods; // 饮食
    private String foodInfo; // 奶乳类食看法
    private String dayDiet; // 日常调理
    private String symptomMethod; // 对症施护


    public String getFoodType() {
        return foodType;
    }

    public void setFoodType(String foodType) {
        this.foodType = foodType;
    }

    public String getFoods() {
        return foods;
    }

    public void setFoods(String foods) {
        this.foods = foods;
    }

    /**
     * Replaces every "{0}" with createTime first, then every "{1}" with bangDingCode, so "At {0},
     * code {1}" with "t" and "K" gives "At t, code K"; any "{1}" inside createTime is also
     * replaced by the second pass.
     */
    public String getFoodInfo(String createTime, String bangDingCode) {
        return foodInfo.replace("{0}", createTime).replace("{1}", bangDingCode);
    }

    public void setFoodInfo(String foodInfo) {
        this.foodInfo = foodInfo;
    }

    public String getDayDiet() {
        return dayDiet;
    }

    public void setDayDiet(String dayDiet) {
        this.dayDiet = dayDiet;
    }

    public String getSymptomMethod(String createTime, String bangDingCode) {
        return symptomMethod.replace("{0}", createTime).replace("{1}", bangDingCode);
    }

    public void setSymptomMethod(String symptomMethod) {
        this.symptomMethod = symptomMethod;
    }
}
