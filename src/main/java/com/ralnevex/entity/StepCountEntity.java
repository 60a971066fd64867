/*
 * Holds one step-count reading as a mutable bean: a member id, a Long checkTime paired with a
 * String checkTick, a step count and an upload flag.
 */
package com.ralnevex.entity;

public class StepCountEntity {
    private Long id;
    private Integer membId;
    private Long checkTime;
    /**
     * checkTick and checkTime are stored side by side, and nothing keeps them in agreement.
     */
    private String checkTick;
    /**
     * step is a nullable Integer, and zero, negative and null values are all accepted.
     */
    private Integer step;
    private Boolean isUploaded;

    public StepCountEntity() {
    }

    public StepCountEntity(Long id) {
        this.id = id;
    }

    /**
     * Fills all six fields by position; passing null for isUploaded leaves the flag unknown rather
     * than false.
     */
    public StepCountEntity(Long id, Integer membId, Long checkTime, String checkTick, Integer step, Boolean isUploaded) {
        this.id = id;
        this.membId = membId;
        this.checkTime = checkTime;
        this.checkTick = checkTick;
        this.step = step;
        this.isUploaded = isUploaded;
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

    public Long getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(Long checkTime) {
        this.checkTime = checkTime;
    }

    public String getCheckTick() {
        return checkTick;
    }

    public void setCheckTick(String checkTick) {
        this.checkTick = checkTick;
    }

    public Integer getStep() {
        return step;
    }

    public void setStep(Integer step) {
        this.step = step;
    }

    public Boolean getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(Boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

}
