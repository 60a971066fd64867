/*
 * Launches an app by its label. parse only checks that a Content string exists, and action starts
 * the app, showing a toast when the launch fails; the content itself is never passed on.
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

public class OpenWeiboCommand extends ServerCommand {

	private String mContent = null;

	@Override
	public boolean parse(Context context, JSONObject response,AppData data) {

		
		mContent = JsonUtil.optString(response, "Content", null);

		return mContent != null? true : false;
	}

	@Override
	public boolean action(Context context, IServerCommandAction serverCommandAction) {

		
        // The launch result is also the return value of action.
        boolean result = AppUtil.launchApp(context,false,"微博");
        
        if(!result){     
        	
        	CustomToast.makeToast(context, "无法开启\"微博\"");
        }
        return result;
    
	}
}
