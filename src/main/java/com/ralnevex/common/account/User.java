/*
 * Holds one account's profile and session data, mapped to and from JSON by Gson through each
 * field's SerializedName key. Gson builds it with the implicit no-arg constructor, so a key
 * missing from the JSON leaves the field's initial value in place: empty strings, -1 for status
 * and appActivateStatus, and 0 for voice and characterType.
 */
package com.ralnevex.common.account;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class User {

	/**
	 * The JSON key is "uid" while the field is membId, so code that reads the raw JSON must use
	 * "uid".
	 */
	@SerializedName("uid")
	public long membId;

	@SerializedName("phone")
	public String phone = "";

	@SerializedName("name")
	public String name = "";

	@SerializedName("birthday")
	public String birthday = "";

	@SerializedName("sex")
	public String sex;

	@SerializedName("head")
	public String head = "";

	@SerializedName("status")
	public int status = -1;

	@SerializedName("token")
	public String token = "";

	@SerializedName("thdUid")
	public int thdUid;

	@SerializedName("appActivateStatus")
	public int appActivateStatus = -1;

	@SerializedName("isChinaLifeUser")
	public boolean isChinaLifeUser;

	@SerializedName("cardNo")
	public String cardNo;

	@SerializedName("cardPwd")
	public String cardPwd;

	@SerializedName("voice")
	public int voice = 0;//2-男声

	@SerializedName("characterType")
	public int characterType = 0;

	@SerializedName("applySkinId")
	public long applySkinId;

	@SerializedName("skinIdList")
	public List<Long> skinIdList;
	/**
	 * 是否为 男声
	 *
	 * @return boolean
	 */
	public boolean isMaleSpeaker() {
		// Only the value 2 counts as male; 0, the default, and any other value return false.
		return voice == 2;
	}
}
