/*
 * Builds spoken and displayed summaries of SMS messages. parse takes the message ids from the
 * reply, passes them to CallUtil.querySms and writes both the TTS text and the <p>-separated
 * display text into AppData, so action has nothing left to do.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.CallUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadSmsCommand extends ServerCommand {
	
	private long[] mIds = null;

	@Override
	public boolean parse(Context context, JSONObject response, AppData data) {

		
		JSONArray ids = response.optJSONArray("ids");
		
		boolean ret = false;
		if(ids != null) {

			// Missing or non-numeric ids become 0.
			mIds = new long[ids.length()];
			for(int i = 0; i < ids.length(); i++) {
				mIds[i] = ids.optLong(i, 0);
			}
			
			// The count comes from the id array, not from how many messages the query returns.
			String ttsString = String.format("有%d个短信。", ids.length());
			String displayString = String.format("有%d个短信。<p>", ids.length());
			List<CallUtil.SmsData> list = CallUtil.querySms(context, mIds);
			if(list != null) {
				// Messages are numbered from 1 in query order, in both strings.
				int i = 1;
				for(CallUtil.SmsData sms : list) {
					String who = sms.getmContactName();
					if(who == null || who.length() == 0) {
						who = sms.getmContactPhone();
					}
					Date date = new Date(sms.getmTime());
					// getMonth is zero-based, hence the +1; %d does no zero padding, so a message
					// at 09:05 on 3 March shows as "3-3 9:5".
					String dateString1 = String.format("%d-%d %d:%d", date.getMonth() + 1, date.getDate(), date.getHours(), date.getMinutes());
					String dateString2 = String.format("%d月%d日 %d点%d分",date.getMonth() + 1, date.getDate(), date.getHours(), date.getMinutes());
					ttsString += "短信" + i + ":";
					ttsString += "|*" + i + "*|";
					displayString += "短信" + i + "(" + dateString1 + ")<p>";
					// type: 2 sent, 1 received (read), other received (unread)
					if(sms.getmType() == 2) {
						ttsString += dateString2 + "发给"+ who + ":" + sms.getmContent() + "。";
						displayString += "收件人:" + who + "<p>内容:" + sms.getmContent() + "<p>";
					} else if(sms.getmType() == 1) {
						ttsString += dateString2 + "来自"+ who + ":" + sms.getmContent() + "。";
						displayString += "发件人:" + who + "<p>内容(已读):" + sms.getmContent() + "<p>";
					} else {
						ttsString += dateString2 + "来自"+ who + "(未读):" + sms.getmContent() + "。";
						displayString += "发件人:" + who + "<p>内容(未读):" + sms.getmContent() + "<p>";
					}
					i++;
				}
			}
			// Set even when the query returns null, leaving just the count sentence.
			data.setTtsString(ttsString);
			data.setDisplayString(displayString);

			ret = true;
		}
		
		return ret;
	}



	@Override
	public boolean action(Context context, IServerCommandAction serverCommandAction) {

		// parse already filled the tts and display strings,
		// so action just returns true here
		return true;
	}
}
