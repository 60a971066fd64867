/*
 * Handles server alarm commands: parse reads the alarm id, time and command, and action then
 * either snoozes that alarm through AlarmUtil or, for modify, tells the server when it is the
 * day's first alarm. action depends on the fields parse set, and both return the shared ret flag.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;
import android.content.Intent;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.JsonUtil;
import com.ralnevex.voicelib.utils.alarm.AlarmUtil;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

/**
 * 闹钟命令
 */
public class Alarm extends ServerCommand {

    private Context mContext;
    /**
     * Starts true and is only ever set to false, so a failed parse also makes action return false.
     */
    private boolean ret = true;
    private int id;
    private int time;
    private String command;
    private boolean enable = false;

    @Override
    public boolean parse(Context context, JSONObject data, AppData appData) {
        mContext = context;

        id = JsonUtil.optInt(data, "id", 0);
        // time arrives as a string; a missing value becomes -1, while a non-numeric string makes
        // parseInt throw NumberFormatException out of parse.
        time = Integer.parseInt(JsonUtil.optString(data, "time", "-1"));
        command = JsonUtil.optString(data, "command", null);

        // Both id and time must be positive before the stored alarm is looked up.
        if (id > 0 && time > 0) {
            enable = AlarmUtil.getAlarm(context.getContentResolver(), id).daysOfWeek.isRepeatSet();
        } else {
            Logger.i("-------->>>闹钟推迟id或time数据出错");
            ret = false;
        }
        return ret;
    }

    @Override
    public boolean action(Context context, IServerCommandAction saction) {
        if (command != null && command.equals("snooze")) { // 推迟闹钟
            AlarmUtil.snooze(context, id, time, 1);
        } else if (command != null && command.equals("modify")) {//修改闹钟时间
            if (AlarmUtil.isFirstAlarm(id, context)) {//如果是当天第一个闹钟，则通知服务器
                AlarmUtil.sendMsgToServer();
            } else {
                Logger.i("---------->>>当前非当天第一个闹钟");
            }
        } else {
            ret = false;
            Logger.e("no command to do !");
        }
        return ret;
    }


    private void dismiss() {

        Intent it = new Intent("com.viash.voice_assistant.alarm.ALARM_WARN_DISMISS");
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.sendBroadcast(it);
    }


}
