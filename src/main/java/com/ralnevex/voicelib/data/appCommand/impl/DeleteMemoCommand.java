/*
 * Deletes the memo that matches the "content" field, through MemoUtil.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.JsonUtil;
import com.ralnevex.voicelib.utils.MemoUtil;

import org.json.JSONObject;

/**
 * 删除便签
 *
 */
public class DeleteMemoCommand extends ServerCommand
{

	private String mContent			=	null;
	
	public boolean parse(Context context, JSONObject jsonObj, AppData appData)
	{
		mContent			=	JsonUtil.optString(jsonObj, "content", null);
		// Parsing always succeeds, even with no content, and the null check in action then turns
		// the command into a no-op.
		return true;
	}

	@Override
	public boolean action(Context context, IServerCommandAction action) {
		if(mContent != null)
			MemoUtil.deleteMemo(context, mContent);
		
		// Returns false whether or not a memo was deleted.
		return false;
	}
}
