/*
 * Launches an app named by the server. parse prefers "ExeName" for a third-party app and falls
 * back to "FixedExeName" for a mapped app, rejecting three fixed player names. action launches
 * through AppUtil and shows a toast naming the app when the launch fails, and it does nothing if
 * the last parse failed.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.AppUtil;
import com.ralnevex.voicelib.utils.CustomToast;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 打开应用（跳转，比如到音乐播放界面等）
 */
public class OpenAppCommand extends ServerCommand
{
    private String mOpenAppName = null;
    private String mOpenFixedAppName = null;
    private boolean mParseResult;

    public OpenAppCommand()
    {

    }

    public boolean parse(Context context, JSONObject jsonObj, AppData appData)
    {
        boolean result = false;

        mOpenAppName = JsonUtil.optString(jsonObj, "ExeName", null);
        // When ExeName is present, FixedExeName is not read, so
        // {"ExeName":"x","FixedExeName":"MusicPlayer"} is accepted.
        if (mOpenAppName != null)
            result = true;
        else
        {
            mOpenFixedAppName = JsonUtil.optString(jsonObj, "FixedExeName", null);

            // When neither name is present, result stays false.
            if (mOpenFixedAppName != null)
            {
                if (mOpenFixedAppName.equals("VideoPlayer"))
                    result = false;//不能打开视频播放器
                else if (mOpenFixedAppName.equals("MusicPlayer"))
                    result = false; //不能打开音乐播放器
                else if (mOpenFixedAppName.equals("ImageBrowser"))
                    result = false; //不能打开图片播放器
                else
                    result = true;
            }
        }
        // Stored so that action can skip launching after a failed parse.
        mParseResult = result;
        return result;
    }

    @Override
    public boolean action(Context context, IServerCommandAction action)
    {
        boolean result = false;
        // After a failed parse, action returns false without showing a toast.
        if (mParseResult)
        {
            if (mOpenAppName != null)
            {
                //打开第三方外部应用
                result = AppUtil.launchApp(context, true, mOpenAppName);
                if (!result)
                    CustomToast.makeToast(context, "无法开启\"" + mOpenAppName + "\"");
            }
            else if (mOpenFixedAppName != null)
            {
                //打开固定映射的应用
                result = AppUtil.launchFixedApp(context, mOpenFixedAppName);
                if (!result)
                    CustomToast.makeToast(context, "无法开启\"" + mOpenFixedAppName + "\"");
            }
        }
        return result;
    }
}
