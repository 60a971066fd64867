package com.ralnevex.main.function.health.huofar.entity;

import androidx.annotation.DrawableRes;

/**
 * One of the nine constitutions of the life config (code A..I), with its spoken description and
 * the info page id of its result. iconRes and selected are screen state set locally.
 */
public class HuofarPhysiqueEntity {

    private String code;
    private String name;
    private String voiceDesc;
    private String infoId;
    private transient int iconRes;
    private transient boolean selected;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getVoiceDesc() {
        return voiceDesc;
    }

    public void setVoiceDesc(String voiceDesc) {
        this.voiceDesc = voiceDesc;
    }

    public String getInfoId() {
        return infoId;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
