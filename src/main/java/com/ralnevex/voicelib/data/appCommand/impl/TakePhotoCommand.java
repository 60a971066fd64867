/*
 * Reads the "preview" value from a server command's JSON, defaulting to 1, and accepts the command
 * only when that value is not negative.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

public class TakePhotoCommand extends ServerCommand {

    private int mPreview;

    @Override
    public boolean parse(Context context, JSONObject jsonObject, AppData preFormatData) {
        mPreview = JsonUtil.optInt(jsonObject, "preview", 1);
        // A missing key gives the default of 1, which passes; a value such as -1 makes parse
        // report failure.
        return mPreview >= 0;
    }
}
