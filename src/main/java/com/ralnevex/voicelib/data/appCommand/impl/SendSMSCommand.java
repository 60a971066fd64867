/*
 * Opens the SMS composer for a server-chosen number and text. parse reads the PhoneNumber array
 * and Content and clears the reply's display and TTS text; action posts a Runnable to the UI
 * thread that fires an ACTION_SENDTO smsto intent, preferring the default SMS app.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import androidx.annotation.RequiresApi;

import com.ralnevex.main.R;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.CustomToast;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendSMSCommand extends ServerCommand {

	private String[] mPhoneNumber = null;
	private String mSmsContent = null;
	
	
	@Override
	public boolean parse(Context context, JSONObject response, AppData data) {

		// "PhoneNumber":[号码, ...],"Content":"短信内容"
		JSONArray phones = response.optJSONArray("PhoneNumber");
		
		boolean ret = false;
		if(phones != null) {
			// The array is created just before the check, so only a missing Content can fail the
			// test below.
			mPhoneNumber = new String[phones.length()];
			mSmsContent = JsonUtil.optString(response, "Content", null);
			if(mPhoneNumber != null && mSmsContent != null) {
				for(int i = 0; i < phones.length(); i++) {
					mPhoneNumber[i] = phones.optString(i, null);
				}

				data.setDisplayString(null);
				data.setTtsString(null);

				ret = true;
			}
		}

		return ret;
	}

	@Override
	public boolean action(final Context context, IServerCommandAction serverCommandAction) {
		
		boolean ret = false;
		// Only the first number is used; an empty array or empty text skips sending and returns
		// false.
		if(mPhoneNumber != null && mPhoneNumber.length > 0 && mSmsContent != null && mSmsContent.length() > 0) {
			CommonUtil.runOnUIThread(new Runnable(){
				@RequiresApi(api = Build.VERSION_CODES.KITKAT)
				@Override
				public void run() {
					Uri smsToUri = Uri.parse("smsto:"+mPhoneNumber[0]);
					try {
						String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context); //默认短信应用
						Intent intent = new Intent(Intent.ACTION_SENDTO,smsToUri);
						intent.putExtra("sms_body", mSmsContent);
						if (defaultSmsPackageName != null) {
							// Limits the intent to the default SMS package; with no default set,
							// any handler may take it.
							intent.setPackage(defaultSmsPackageName);
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} catch (Exception e) {
						// If the first launch throws, one retry goes out without a package
						// restriction; only when that also fails is a toast shown.
						try {
							Intent intent = new Intent(Intent.ACTION_SENDTO,smsToUri);
							intent.putExtra("sms_body", mSmsContent);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} catch (Exception ex) {
							CustomToast.makeToast(context, context.getString(R.string.br_lib_voice_cannot_open_sms));
						}
					}
				}
			});
			// True once the Runnable is posted, whatever the launch later does.
			ret = true;
		}

		return ret;
	}
}
