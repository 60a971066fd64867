/*
 * Pairs a listen-history entity with per-row playback state: a radio status, a remaining time and
 * a check flag, each a plain field that callers read and set. The no-argument constructor leaves
 * entity null and every int at 0.
 */
package com.ralnevex.main.function.health.expertdoctor.entity;

import com.ralnevex.entity.ExpertListenHistoryEntity;

/**
 * Description:
 * 收听专家相关
 */

public class ExpertListenHistoryEntityWrapper {

    /**
     * These constants name the radioStatus values 0 to 3. A fresh wrapper's radioStatus is 0,
     * which equals STATUS_INIT. setRadioStatus stores any int without checking it against this
     * set.
     */
    public static final int STATUS_INIT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_PAUSING = 3;

    private int radioStatus;

    private  int remainderTime;

    private int isCheck;

    private ExpertListenHistoryEntity entity;

    public ExpertListenHistoryEntityWrapper() {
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

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public ExpertListenHistoryEntity getEntity() {
        return entity;
    }

    public void setEntity(ExpertListenHistoryEntity entity) {
        this.entity = entity;
    }

    /**
     * Stores the given entity reference as is. radioStatus, remainderTime and isCheck stay at 0.
     */
    public ExpertListenHistoryEntityWrapper(ExpertListenHistoryEntity entity) {
        this.entity = entity;
    }
}
