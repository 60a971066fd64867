/*
 * Builds a playlist from parallel JSON arrays in a server reply and passes it to the client's
 * music player. parse copies the arrays into string arrays indexed by track and sets the app name
 * to PlayMusic; action forwards them all, with not_auto_start, to callClientMusicPlay.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 播放音乐
 * **/
public class PlayMusicCommand extends ServerCommand {

	private String[] mid = null;
	private String[] mTitles = null;
	private String[] mUrls = null;
	private String[] mArtists = null;
	private String[] mPhoto = null;
	private String[] mTime = null;
	private String[] mAlbum = null;
	/**
	 * Read with optInt and no default, so a missing key gives 0.
	 */
	private int not_auto_start;

	/**
	 * 获取参数
	 * {"id":[],"titles":["4又二分之1次方的谋杀","4又二分之1次方的谋杀"],
	 * "urls": ["url1","url2"],"photo":["url1","url2"],"time":["1.2","1.2"]}
	 * **/
	@Override
	public boolean parse(Context context, JSONObject response, AppData data) {


		JSONArray id = response.optJSONArray("id");
		JSONArray titles = response.optJSONArray("titles");
		JSONArray urls = response.optJSONArray("urls");
        JSONArray artists = response.optJSONArray("artists");
        JSONArray photos = response.optJSONArray("photo");
        JSONArray times = response.optJSONArray("time");
        JSONArray album = response.optJSONArray("album");

		data.setAppName("PlayMusic");

		not_auto_start = response.optInt("not_auto_start");

		boolean ret = false;
		// titles and urls must both exist, be non-empty and have equal length; otherwise no array
		// field is filled and parse fails.
		if (titles != null && urls != null
				&& titles.length() > 0
				&& titles.length() == urls.length()) {


			if (id != null) {
				mid = new String[id.length()];
			}
			mTitles = new String[titles.length()];
			mUrls = new String[urls.length()];
			// Sized by titles, so each track has an artist slot even when the artists array is
			// missing; those slots then stay null.
			mArtists = new String[titles.length()];
			if (photos != null) {
				mPhoto = new String[photos.length()];
			}
			if (times != null) {
				mTime = new String[times.length()];
			}
			if(album != null){
				mAlbum = new String[album.length()];
			}

			// The loop walks the title count while the optional arrays keep their own lengths:
			// with 3 titles and 2 photos, track 3 has no photo, and with 3 titles and a 5-entry
			// time array, mTime has 5 slots and the last 2 stay null.
			for (int i = 0; i < titles.length(); i++) {
				if (mid != null && i < mid.length) {
					// Ids are read as ints and stored as text; a non-numeric id becomes "0".
					mid[i] = String.valueOf(id.optInt(i, 0));
				}
				mTitles[i] = titles.optString(i, "");
				mUrls[i] = urls.optString(i, "");

				if (artists != null) {
					mArtists[i] = artists.optString(i, "");
				}

				if (photos != null && mPhoto != null && i<photos.length()) {
					mPhoto[i] = photos.optString(i, "");
				}

				if (times != null && mTime != null && mTime.length > i) {
					mTime[i] = times.optString(i, "0.0");
				}
				if (album != null && mAlbum != null && mAlbum.length > i) {
					mAlbum[i] = album.optString(i, "");
				}
			}

			ret = true;
		}

		return ret;
	}

	@Override
	public boolean action(Context context,
			IServerCommandAction serverCommandAction) {

		boolean ret = false;

		if (mUrls != null && mTitles != null && mUrls.length > 0) {
			serverCommandAction.callClientMusicPlay(mid, mTitles, mArtists, mUrls, mPhoto, mTime, mAlbum, not_auto_start);
			ret = true;
		}

		return ret;
	}
}
