/*
 * Adds a memo whose text is the "content" field of the server message. parse rejects messages
 * where that field comes back null, and action writes the memo through MemoUtil.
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
 * 创建便笺
 */
public class CreateMemoCommand extends ServerCommand {
	
	private String mContent = null;

	@Override
	public boolean parse(Context context, JSONObject jsonObj, AppData appData) {
		mContent = JsonUtil.optString(jsonObj, "content", null);
		return mContent != null;
	}

	@Override
	public boolean action(Context context, IServerCommandAction action) {
		
		// The null check keeps action from adding a memo when parse failed or was never called.
		if(mContent != null)
			MemoUtil.addMemo(context, mContent);
		
		// Returns false even after the memo is added, so the return value does not report success.
		return false;
	}
}
