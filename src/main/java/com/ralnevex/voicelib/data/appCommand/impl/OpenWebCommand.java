/*
 * Turns a server reply into a web page request: parse copies URL, dianping_index and the Embed and
 * DisableJavaScript flags into one UrlEntity, and action hands that entity to the client through
 * callClientShowWeb. parse succeeds only when URL is present.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

public class OpenWebCommand extends ServerCommand {

	/**
	 * There is one entity per command: parse fills it in place and action passes the same object
	 * on, so parse must run first.
	 */
	private UrlEntity urlEntity = new UrlEntity();

	@Override
	public boolean parse(Context context, JSONObject response, AppData data) {
		urlEntity.url = JsonUtil.optString(response, "URL", null);
		urlEntity.dianpingIndex = JsonUtil.optString(response, "dianping_index", null);
		// Only the exact value 1 turns a flag on; a missing key reads as 0 and leaves the default
		// false.
		if(JsonUtil.optInt(response, "Embed", 0) == 1) {
			urlEntity.embeded = true;
		}

		if(JsonUtil.optInt(response, "DisableJavaScript", 0) == 1) {
			urlEntity.disableJavaScript = true;
		}

		return urlEntity.url != null ? true : false;
	}

	@Override
	public boolean action(Context context, IServerCommandAction serverCommandAction) {
		if(urlEntity.url != null) {
			serverCommandAction.callClientShowWeb(urlEntity);
		}
		// Returns false whether or not the page was shown.
		return false;
	}

	public class UrlEntity {
		private String url = null;// url
		private String dianpingIndex = null;
		private boolean disableJavaScript = false;// 是否禁用javascript
		private boolean embeded = false;// 是否嵌入显示

		public String getUrl() {
			return url;
		}

		public String getDianpingIndex() {
			return dianpingIndex;
		}

		public boolean isDisableJavaScript() {
			return disableJavaScript;
		}

		public boolean isEmbeded() {
			return embeded;
		}
	}

}
