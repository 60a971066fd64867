/*
 * Opens the calendar app at a year and a month taken from the JSON, and both must be nonzero.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.CalendarUtil;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 打开日历
 */
public class OpenCalendarCommand extends ServerCommand
{
    private int mYear	= 0;
    private int mMonth = 0;
    
    public boolean parse(Context context,JSONObject jsonObj, AppData appData)
    {
        mMonth		= JsonUtil.optInt(jsonObj, "month", 0);
        mYear		= JsonUtil.optInt(jsonObj, "year", 0);
        
        // Nothing checks the range beyond zero, so month 13 with a nonzero year passes.
        return mMonth != 0 && mYear != 0;
    }

	@Override
	public boolean action(Context context, IServerCommandAction action) {
		
    	// Checked again so that action is a no-op if parse failed.
    	if(mMonth != 0 && mYear != 0)
		{
			CalendarUtil.openCalendarApp(context, mYear,mMonth);
		}

		// Returns false even after the calendar app is opened.
		return false;
	}
}
