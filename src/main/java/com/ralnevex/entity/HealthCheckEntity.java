/*
 * Holds one health check record as a mutable bean: a member id and phone, a checkTime kept as a
 * String, an upload flag, and six readings that are all stored as Strings. Every field is a boxed
 * type or a reference, so each one is null until it is set.
 */
package com.ralnevex.entity;

public class HealthCheckEntity {
    private Long id;
    /**
     * membId is an Integer while id is a Long; StepCountEntity uses the same split.
     */
    private Integer membId;
    private String phone;
    /**
     * checkTime is a String here, unlike the Long checkTime in StepCountEntity, so sorting by it
     * compares text rather than numbers.
     */
    private String checkTime;
    /**
     * isUploaded starts null, so unboxing getIsUploaded() on a fresh object throws
     * NullPointerException.
     */
    private Boolean isUploaded;
    /**
     * These fields use underscores and the accessors follow them, so bean-style tools that derive
     * names from getHeart_rate() see properties such as heart_rate.
     */
    private String heart_rate;
    private String blood_oxygen;
    private String blood_viscosity;
    /**
     * blood_pressure_low and blood_pressure_high are independent, and nothing checks that low is
     * below high or that either one parses as a number.
     */
    private String blood_pressure_low;
    private String blood_pressure_high;
    private String mood;

    public HealthCheckEntity() {
    }

    public HealthCheckEntity(Long id) {
        this.id = id;
    }

    public HealthCheckEntity(Long id, Integer membId, String phone, String checkTime, Boolean isUploaded, String heart_rate, String blood_oxygen, String blood_viscosity, String blood_pressure_low, String blood_pressure_high, String mood) {
        this.id = id;
        this.membId = membId;
        this.phone = phone;
        this.checkTime = checkTime;
        this.isUploaded = isUploaded;
        this.heart_rate = heart_rate;
        this.blood_oxygen = blood_oxygen;
        this.blood_viscosity = blood_viscosity;
        this.blood_pressure_low = blood_pressure_low;
        this.blood_pressure_high = blood_pressure_high;
        this.mood = mood;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMembId() {
        return membId;
    }

    public void setMembId(Integer membId) {
        this.membId = membId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public Boolean getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(Boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

    public String getHeart_rate() {
        return heart_rate;
    }

    public void setHeart_rate(String heart_rate) {
        this.heart_rate = heart_rate;
    }

    public String getBlood_oxygen() {
        return blood_oxygen;
    }

    public void setBlood_oxygen(String blood_oxygen) {
        this.blood_oxygen = blood_oxygen;
    }

    public String getBlood_viscosity() {
        return blood_viscosity;
    }

    public void setBlood_viscosity(String blood_viscosity) {
        this.blood_viscosity = blood_viscosity;
    }

    public String getBlood_pressure_low() {
        return blood_pressure_low;
    }

    public void setBlood_pressure_low(String blood_pressure_low) {
        this.blood_pressure_low = blood_pressure_low;
    }

    public String getBlood_pressure_high() {
        return blood_pressure_high;
    }

    public void setBlood_pressure_high(String blood_pressure_high) {
        this.blood_pressure_high = blood_pressure_high;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }
}
