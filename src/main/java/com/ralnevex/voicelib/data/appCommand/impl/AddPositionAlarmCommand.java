/*
 * Parses a server request for a location-based reminder into coordinates, ranges and names; it has
 * no action of its own, so the base action returns false.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 添加位置提醒命令
 */
public class AddPositionAlarmCommand extends ServerCommand {

    /**经度*/
    private int longitude;
    /**纬度*/
    private int latitude;
    /**经度范围*/
    private int longitude_range;
    /**纬度范围*/
    private int latitude_range;
    /**地点别名*/
    private String alarm_title;
    /**地点名*/
    private String position_name;




    public AddPositionAlarmCommand() {
    }

    @Override
    public boolean parse(Context context, JSONObject data, AppData appData) {
        longitude = JsonUtil.optInt(data, "longitude",-1);
        latitude = JsonUtil.optInt(data, "latitude",-1);
        longitude_range = JsonUtil.optInt(data, "longitude_range",-1);
        latitude_range = JsonUtil.optInt(data, "latitude_range",-1);
        alarm_title = JsonUtil.optString(data, "alarm_title",null);
        position_name = JsonUtil.optString(data, "position_name",null);
        // -1 marks a missing field, so parse succeeds only with longitude, latitude and
        // alarm_title present; the ranges and position_name may be absent, and a real value of -1
        // counts as missing.
        if (longitude != -1 && latitude != -1 && alarm_title != null){
            return true;
        }
        return  false;
    }


}
