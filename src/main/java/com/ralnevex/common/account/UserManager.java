/*
 * Keeps one process-wide User that is loaded from a JSON string saved in SPUtils under "userjson"
 * when getInstance first runs. updateUser and setUser copy values into that same instance, so any
 * reference already taken from getUser sees the new values. updateUser changes memory only, and
 * the values are written back only when saveUser is called. updateToken saves at once. clearUser
 * resets every field and deletes the stored JSON.
 */
package com.ralnevex.common.account;

import android.text.TextUtils;

import com.ralnevex.utils.sp.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;

public class UserManager {

    private User mUser;

    private static final String USER_JSON = "userjson";

    /**
     * Private, so getInstance is the only way to build it; with no stored JSON the user keeps
     * User's defaults.
     */
    private UserManager() {
        mUser = new User();
        String userJson = SPUtils.getString(USER_JSON, null);
        if (!TextUtils.isEmpty(userJson)) {
            User user = (User) new Gson().fromJson(userJson, new TypeToken<User>() {
            }.getType());
            if (user != null) {
                setUser(user);
            }
        }
    }

    /**
     * Copies field by field instead of replacing mUser, so the object returned by getUser stays
     * the same instance. The argument must not be null, since every field is read from it.
     */
    private void setUser(User user) {
        mUser.membId = user.membId;
        mUser.phone = user.phone;
        mUser.name = user.name;
        mUser.birthday = user.birthday;
        mUser.sex = user.sex;
        mUser.head = user.head;
        mUser.status = user.status;
        mUser.token = user.token;
        mUser.thdUid = user.thdUid;
        mUser.appActivateStatus = user.appActivateStatus;
        mUser.isChinaLifeUser = user.isChinaLifeUser;
        mUser.voice = user.voice;
        mUser.applySkinId = user.applySkinId;
        mUser.skinIdList = user.skinIdList;
        mUser.characterType = user.characterType;
        mUser.cardNo = user.cardNo;
        mUser.cardPwd = user.cardPwd;
    }

    /**
     * Double-checked locking: the volatile sUserManager makes the fully built instance visible to
     * other threads, and the second null check inside the lock stops two threads that both saw
     * null from building two instances.
     */
    public static UserManager getInstance() {
        if (sUserManager == null) {
            synchronized (User.class) {
                if (sUserManager == null) {
                    sUserManager = new UserManager();
                }
            }
        }
        return sUserManager;
    }

    public User getUser() {
        return mUser;
    }

    /**
     * The JSON must parse to a non-null User, because setUser reads every field of the result.
     */
    public User updateUser(String userJson) {
        User user = new Gson().fromJson(userJson, new TypeToken<User>() {
        }.getType());
        setUser(user);
        return mUser;
    }

    public void clearUser() {
        mUser.membId = 0;
        mUser.phone = "";
        mUser.name = "";
        mUser.birthday = "";
        mUser.sex = "";
        mUser.head = "";
        mUser.status = -1;
        mUser.token = "";
        mUser.thdUid = 0;
        mUser.appActivateStatus = -1;
        mUser.voice = 0;
        mUser.characterType = 0;
        mUser.isChinaLifeUser = false;
        mUser.applySkinId = 0;
        // This is an immutable empty list rather than null (null is the initial value in User), so
        // code can iterate it but must not add to it.
        mUser.skinIdList = Collections.emptyList();
        mUser.cardNo = null;
        mUser.cardPwd = null;
        // Removing the stored copy makes the next process start with defaults instead of reloading
        // this account.
        SPUtils.remove(USER_JSON);
    }

    public void saveUser() {
        SPUtils.putString(USER_JSON, new Gson().toJson(mUser));
    }

    public void updateToken(String token) {
        mUser.token = token;
        saveUser();
    }

    private static volatile UserManager sUserManager;
}
