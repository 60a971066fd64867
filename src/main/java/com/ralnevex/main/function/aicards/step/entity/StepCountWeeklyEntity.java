/*
 * Serializable holder for one step-count record: a date string read and written through getDate
 * and setDate, and a whole-number step total.
 */
package com.ralnevex.main.function.aicards.step.entity;

import java.io.Serializable;

public class StepCountWeeklyEntity implements Serializable {
    private String uploadDate;
    private String currentDate;
    private int step; // 单位：步

    public String getDate() {
        return uploadDate;
    }

    public void setDate(String date) {
        this.uploadDate = date;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
