/*
 * Maps a physique test result from JSON through Gson field names: the type code and name, a flag,
 * tendency descriptions, per-type scores, detail content and the last check time. getLastCheckDays
 * turns the stored check time into an interval ending now, adjusted by time of day.
 */
package com.ralnevex.main.function.health.huofar.entity;

import androidx.annotation.Nullable;

import com.ralnevex.utils.date.TimeUtils;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyPhysiqueEntity {
    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    @SerializedName("flag")
    private int flag;
    @SerializedName("tendHabitus")
    private List<HabitusDescEntity> tendHabitus;
    @SerializedName("habitusScore")
    private List<HabitusScoreEntity> habitusScore;
    /**
     * Epoch milliseconds, since getLastCheckDays passes it straight to new Date(long).
     */
    @SerializedName("lastCheckTime")
    private long lastCheckTime;
    @SerializedName("content")
    private List<HabitusDetailsContentEntity> content;

    /**
     * 取得体质，如：A
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 取得体质名称，如：平和体质
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * 偏性，内容类似于如下内容：阳气偏衰，湿气偏重，血液运行比较缓慢等。
     */
    public List<HabitusDescEntity> getTendHabitus() {
        return tendHabitus;
    }

    public void setTendHabitus(List<HabitusDescEntity> tendHabitus) {
        this.tendHabitus = tendHabitus;
    }

    /**
     * 得分情况，格式如：
     * "habitusName":"平和体质","score":"50","survey":"（50） 气血运行正常"
     */
    public List<HabitusScoreEntity> getHabitusScore() {
        return habitusScore;
    }

    public void setHabitusScore(List<HabitusScoreEntity> habitusScore) {
        this.habitusScore = habitusScore;
    }

    public long getLastCheckTime() {
        return lastCheckTime;
    }

    public void setLastCheckTime(long lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    /**
     * Uses the device's default calendar. It starts from TimeUtils.getIntervalTime and adds one
     * when the check's time of day is later than now's. The comparison looks at the hour, then the
     * minute when hours are equal, then the second when minutes are equal. Because && binds
     * tighter than ||, these form three separate cases. A check at 22:10 read at 08:05 adds one
     * because 22 > 8, while 07:30 read at 08:05 adds nothing, as do times equal to the second.
     */
    public int getLastCheckDays() {
        Calendar c_last_check_time = Calendar.getInstance();
        c_last_check_time.setTime(new Date(lastCheckTime));

        Calendar c_now = Calendar.getInstance();
        long nowTimeStamp = c_now.getTimeInMillis();

        // A check time later than now gives 0 before any interval is computed.
        if (lastCheckTime > nowTimeStamp) {
            return 0;
        }

        int result = TimeUtils.getIntervalTime(lastCheckTime, nowTimeStamp);
        if (c_last_check_time.get(Calendar.HOUR_OF_DAY) > c_now.get(Calendar.HOUR_OF_DAY)
                || c_last_check_time.get(Calendar
                .HOUR_OF_DAY) == c_now
                .get(Calendar.HOUR_OF_DAY)
                && c_last_check_time.get(Calendar.MINUTE) > c_now.get
                (Calendar.MINUTE)
                || (c_last_check_time.get(Calendar.HOUR_OF_DAY) == c_now.get(Calendar.HOUR_OF_DAY)
                && c_last_check_time.get(Calendar.MINUTE) == c_now.get
                (Calendar.MINUTE)
                && c_last_check_time.get(Calendar.SECOND) > c_now.get(Calendar.SECOND))) {
            result += 1;
        }
        return result;
    }

    /**
     * Nullable because Gson leaves the field null when the JSON has no content.
     */
    @Nullable
    public List<HabitusDetailsContentEntity> getContent() {
        return content;
    }

    public void setContent(List<HabitusDetailsContentEntity> content) {
        this.content = content;
    }
}
