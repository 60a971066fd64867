/*
 * Passes a robot behaviour request to the client: parse reads behavior, doctorId, tagId and
 * keyword without checking any of them and always succeeds, and action packs them into a
 * RobotEntity for serverCommandAction.robot.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.data.appCommand.entity.RobotEntity;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

public class RobotCommand extends ServerCommand{
	private String behavior;
	private long doctorId;
	private long tagId;
	private String[] keyword;
	@Override
	public boolean parse(Context context, JSONObject response, AppData data) {
		
		behavior = JsonUtil.optString(response, "behavior", null);
		// Both ids default to -1 when absent.
		doctorId = JsonUtil.optLong(response, "doctorId", -1);
		tagId = JsonUtil.optLong(response, "tagId", -1);
		
		keyword = JsonUtil.optStringArray(response, "keyword");
		return true;
	}

	@Override
	public boolean action(Context context, IServerCommandAction serverCommandAction) {
		RobotEntity entity=new RobotEntity();
		entity.setBehavior(behavior);
		entity.setKeyword(keyword);
		entity.setDoctorId(doctorId);
		entity.setTagId(tagId);
		
		boolean ret = false;
		
		serverCommandAction.robot(entity);		
		
		// Always false, even after the entity was handed over.
		return ret;
	}

}
