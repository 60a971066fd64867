/*
 * Groups a user's status values: a status code, voice and character settings, activation and
 * verification flags, VIP services, the win status, title and description, a show flag, skin
 * choices, and card number and password. Every field is read and written through plain getter and
 * setter pairs with no checks or copies. skinIdList is also public, so it can be accessed
 * directly.
 */
package com.ralnevex.router.entity;

import java.util.ArrayList;
import java.util.List;

public class UserStatusEntity {
    /**
     * Not a constructor argument, so it stays null until setSkinIdList or a direct assignment.
     */
    public List<Long> skinIdList;
    private int status;
    private int voice;
    private int characterType;
    private int appActivateStatus;
    private boolean verifyChinaLifeUser;
    private ArrayList<VipService> vipServices;
    private int winStatus;
    private String winTitle;
    private String winDesc;
    private int isShow;
    /**
     * Not a constructor argument, so it stays 0 until setApplySkinId is called.
     */
    private long applySkinId;
    private String cardNo;
    private String cardPwd;

    /**
     * Takes twelve values, every field except skinIdList and applySkinId. The vipServices
     * reference is stored as given, so later changes the caller makes to that list show through
     * getVipServices.
     */
    public UserStatusEntity(int status, int voice, int characterType, int appActivateStatus,
                            boolean verifyChinaLifeUser, ArrayList<VipService> vipServices,
                            int winStatus, String winTitle, String winDesc, int isShow, String cardNo, String cardPwd) {
        this.status = status;
        this.voice = voice;
        this.characterType = characterType;
        this.appActivateStatus = appActivateStatus;
        this.verifyChinaLifeUser = verifyChinaLifeUser;
        this.vipServices = vipServices;
        this.winStatus = winStatus;
        this.winTitle = winTitle;
        this.winDesc = winDesc;
        this.isShow = isShow;
        this.cardNo = cardNo;
        this.cardPwd = cardPwd;
    }

    public int getWinStatus() {
        return winStatus;
    }

    public void setWinStatus(int winStatus) {
        this.winStatus = winStatus;
    }

    public String getWinTitle() {
        return winTitle;
    }

    public void setWinTitle(String winTitle) {
        this.winTitle = winTitle;
    }

    public String getWinDesc() {
        return winDesc;
    }

    public void setWinDesc(String winDesc) {
        this.winDesc = winDesc;
    }

    /**
     * isShow is an int, like the other status codes here, and no range is enforced on any of them.
     */
    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVoice() {
        return voice;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }

    public int getCharacterType() {
        return characterType;
    }

    public void setCharacterType(int characterType) {
        this.characterType = characterType;
    }

    public int getAppActivateStatus() {
        return appActivateStatus;
    }

    public void setAppActivateStatus(int appActivateStatus) {
        this.appActivateStatus = appActivateStatus;
    }

    public void setVerifyChinaLifeUser(boolean verifyChinaLifeUser) {
        this.verifyChinaLifeUser = verifyChinaLifeUser;
    }

    public boolean isVerifyChinaLifeUser() {
        return verifyChinaLifeUser;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this entity's state.
     */
    public ArrayList<VipService> getVipServices() {
        return vipServices;
    }

    public void setVipServices(ArrayList<VipService> vipServices) {
        this.vipServices = vipServices;
    }

    public long getApplySkinId() {
        return applySkinId;
    }

    public void setApplySkinId(long applySkinId) {
        this.applySkinId = applySkinId;
    }

    /**
     * Also returns the stored list itself rather than a copy, so changes made through it affect
     * this entity.
     */
    public List<Long> getSkinIdList() {
        return skinIdList;
    }

    public void setSkinIdList(List<Long> skinIdList) {
        this.skinIdList = skinIdList;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardPwd() {
        return cardPwd;
    }

    public void setCardPwd(String cardPwd) {
        this.cardPwd = cardPwd;
    }
}
