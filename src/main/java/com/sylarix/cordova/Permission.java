/*
 * Reports the state of Android runtime permissions to the JavaScript side of a Cordova app as JSON
 * objects holding a "flag" and a "message". execute dispatches on the action name, and for six
 * permission groups it combines a live check from needRequestPermission with a per-group boolean
 * kept in SharedPreferences. That combination gives "1" when every permission in the group is
 * held, "2" when one is missing and the stored boolean is true, and "0" when one is missing and
 * nothing is stored. The stored booleans change only through the "firstAskPermission" action, so
 * the JavaScript side has to call it before later checks can report "2". onRequestPermissionResult
 * answers the callback that an earlier execute call stored for the matching request code, and
 * other actions finish the activity or open this app's system settings page.
 */
package com.sylarix.cordova;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PermissionHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class Permission extends CordovaPlugin {
    private CallbackContext callbackContext;
    /**
     * Stored by the "confirmPrivacy" action, and answered only from onRequestPermissionResult when
     * a result with request code PERMISSION_ID_Phone arrives.
     */
    private CallbackContext confirmPrivacyCallBack;
    private CallbackContext readPhoneStateCallBack;
    /**
     * Each callback field keeps the context of the latest call to its action, so a permission
     * result delivered later through onRequestPermissionResult can reach the JavaScript caller; a
     * new call of the same action replaces the stored one.
     */
    private CallbackContext stoageCallBack;//文件读写回调
    /**
     * Shared by the "permissionTypeNotification" and "permissionTypeLocation" actions, so
     * whichever ran last receives location results for request code PERMISSION_ID_LOCATION.
     */
    private CallbackContext notificationCallBack;//通知及定位回调
    private CallbackContext careamStateCallBack;//相机通知回调
    private CallbackContext albumStateCallBack;//相册回调
    private CallbackContext accountsCallBack;
    private CallbackContext exitAppCallBack;
    private CallbackContext settingStateCallBack;
    private CallbackContext telStateCallBack;
    /**
     * Request codes that onRequestPermissionResult uses to pick the callback for a result; they
     * must stay distinct, since two groups sharing a value would route both results to the first
     * matching branch.
     */
    private static final int PERMISSION_ID = 0;
    private static final int PERMISSION_ID_CAMERA = 1;
    private static final int PERMISSION_ID_READ_PHONE_STATE = 2;
    private static final int PERMISSION_ID_STORE = 3;
    private static final int PERMISSION_ID_LOCATION = 4;
    private static final int PERMISSION_ID_Phone = 5;
    private static final int PERMISSION_ID_Bohao = 6;
    private static final int PERMISSION_ID_ACCOUNTS = 7;

    /**
     * One preferences file per group, each holding a single boolean; the file and key names are
     * fixed strings that execute reads and "firstAskPermission" writes, so both places must change
     * together.
     */
    private SharedPreferences redPhoneStateEditot;
    private SharedPreferences rWStoageEditot;
    private SharedPreferences locationEditot;
    private SharedPreferences careamEditor;
    private SharedPreferences bohaoEditor;
    private SharedPreferences accountsEditor;

    /**
     * Refreshed from preferences at the start of every execute call; false, the default when no
     * key is stored, means no earlier request has been recorded for the group.
     */
    private Boolean isFirstRedPhoneState;
    private Boolean isFirstRWStoage;
    private Boolean isFirstLocations;
    private Boolean isFirstCaream;//首次相机权限
    private Boolean isFirstBohao;//首次拨号权限
    private Boolean isAccounts;//首次通讯录权限

    /**
     * Maps from a short label to a manifest permission; only the values are used, copied into a
     * list for needRequestPermission, so the labels affect nothing.
     */
    private Map<String, String> readPhoneStatePermissionMap = new HashMap<>();
    private Map<String, String> storagePermissionMap = new HashMap<>();
    private Map<String, String> photoPermissionMap = new HashMap<>();
    private Map<String, String> notificationPermissionMap = new HashMap<>();
    private Map<String, String> telPermissionMap = new HashMap<>();
    private Map<String, String> accountsPermissionMap = new HashMap<>();

    private String[] mReqPermissions = new String[]{
            //照相机的权限
            Manifest.permission.CAMERA,
            //在这里执行写入SD卡操作
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            //读取sd卡数据
            Manifest.permission.READ_EXTERNAL_STORAGE,
            //读取电话状态
            Manifest.permission.READ_PHONE_STATE,
    };
    private String[] readPhoneState = new String[]{
            //读取电话状态
            Manifest.permission.READ_PHONE_STATE,
    };
    private String[] storage = new String[]{
            //在这里执行写入SD卡操作
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            //读取sd卡数据
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    private String[] photoPower = new String[]{
            //照相机的权限
            Manifest.permission.CAMERA,
    };
    private String[] LocationPower = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private String[] boHaoPower = new String[]{
            //拨号权限
            Manifest.permission.CALL_PHONE
    };
    private String[] accountsPower = new String[]{
            //联系人权限
            Manifest.permission.GET_ACCOUNTS
    };

    /**
     * Action name compared against the incoming action in execute.
     */
    String openSet = "openSettings";

    /**
     * Returns true for every action, including unknown ones, so Cordova never reports an invalid
     * action; a JSONException from args or from building a result still propagates to the caller.
     */
    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {

        // The maps are filled only while empty, so the first execute call populates them and later
        // calls reuse the same entries; because needRequestPermission checks every value, the
        // unordered HashMap values cause no difference.
        if (readPhoneStatePermissionMap.isEmpty()) {
            readPhoneStatePermissionMap.put("READ_PHONE_STATE", Manifest.permission.READ_PHONE_STATE);
        }
        if (storagePermissionMap.isEmpty()) {
            storagePermissionMap.put("WRITE_EXTERNAL_STORAGE", Manifest.permission.WRITE_EXTERNAL_STORAGE);
            storagePermissionMap.put("READ_EXTERNAL_STORAGE", Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (notificationPermissionMap.isEmpty()) {
            notificationPermissionMap.put("ACCESS_FINE_LOCATION", Manifest.permission.ACCESS_FINE_LOCATION);
            notificationPermissionMap.put("ACCESS_COARSE_LOCATION", Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (photoPermissionMap.isEmpty()) {
            photoPermissionMap.put("CAMERA", Manifest.permission.CAMERA);
        }
        if (telPermissionMap.isEmpty()) {
            telPermissionMap.put("TELEPHONE", Manifest.permission.CALL_PHONE);
        }
        if (accountsPermissionMap.isEmpty()) {
            accountsPermissionMap.put("CONTACTS", Manifest.permission.GET_ACCOUNTS);
        }

        // Preferences are reread on every call, so a flag written by "firstAskPermission" in an
        // earlier call is seen here; with MODE_PRIVATE the files belong to this app only.
        redPhoneStateEditot = cordova.getActivity().getSharedPreferences("redPhoneState", Context.MODE_PRIVATE);
        isFirstRedPhoneState = redPhoneStateEditot.getBoolean("typeReadPhoneState", false);

        rWStoageEditot = cordova.getActivity().getSharedPreferences("rwStoage", Context.MODE_PRIVATE);
        isFirstRWStoage = rWStoageEditot.getBoolean("typeRwStoage", false);

        locationEditot = cordova.getActivity().getSharedPreferences("locationState", Context.MODE_PRIVATE);
        isFirstLocations = locationEditot.getBoolean("typeLocation", false);

        careamEditor = cordova.getActivity().getSharedPreferences("caream", Context.MODE_PRIVATE);
        isFirstCaream = careamEditor.getBoolean("typeCaream", false);

        bohaoEditor = cordova.getActivity().getSharedPreferences("bohao", Context.MODE_PRIVATE);
        isFirstBohao = bohaoEditor.getBoolean("typeTel", false);

        accountsEditor = cordova.getActivity().getSharedPreferences("accounts", Context.MODE_PRIVATE);
        isAccounts = accountsEditor.getBoolean("typeAccounts", false);

        if ("request".equals(action)) {
            // "request" 不做任何处理
        } else if ("exitApp".equals(action)) {
            // finish() only asks the activity to close, so execution continues and the success
            // reply below is still sent.
            exitAppCallBack = callbackContext;
            cordova.getActivity().finish();
            exitAppCallBack.success("exitApp success");
            return true;
        } else if ("confirmPrivacy".equals(action)) {
            Log.d("kokoeee", "execute: ");
            // No reply is sent from here; the stored callback is answered only if a permission
            // result with request code PERMISSION_ID_Phone later arrives.
            confirmPrivacyCallBack = callbackContext;
            int sdkInt = Build.VERSION.SDK_INT;
        } else if ("permissionTypeReadPhoneState".equals(action)) {
            readPhoneStateCallBack = callbackContext;
            // Example: with READ_PHONE_STATE missing and "typeReadPhoneState" stored as true the
            // reply is flag "2"; missing with nothing stored gives "0"; held gives "1" whatever
            // the stored flag says.
            if (needRequestPermission(new ArrayList<String>(readPhoneStatePermissionMap.values()))) {
                if (isFirstRedPhoneState) {
                    JSONObject authStateResult = new JSONObject();
                    authStateResult.put("flag", "2");
                    authStateResult.put("message", "用户拒绝授权");
                    readPhoneStateCallBack.success(authStateResult);
                } else {
                    JSONObject authStateResult = new JSONObject();
                    authStateResult.put("flag", "0");
                    authStateResult.put("message", "用户未进行授权选择");
                    readPhoneStateCallBack.success(authStateResult);
                }
            } else {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "1");
                authStateResult.put("message", "用户已授权");
                readPhoneStateCallBack.success(authStateResult);
            }
            return true;
        } else if ("permissionTypeRWStorage".equals(action)) {
            stoageCallBack = callbackContext;
            // Both WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE must be held for flag "1";
            // with only the read permission granted needRequestPermission returns true, and the
            // reply is "0" or "2" depending on the stored flag.
            if (needRequestPermission(new ArrayList<String>(storagePermissionMap.values()))) {
                if (isFirstRWStoage) {
                    JSONObject authStateResult = new JSONObject();
                    authStateResult.put("flag", "2");
                    authStateResult.put("message", "用户拒绝授权");
                    stoageCallBack.success(authStateResult);
                } else {
                    JSONObject authStateResult = new JSONObject();
                    authStateResult.put("flag", "0");
                    authStateResult.put("message", "用户未进行授权选择");
                    stoageCallBack.success(authStateResult);
                }
            } else {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "1");
                authStateResult.put("message", "用户已授权");
                stoageCallBack.success(authStateResult);
            }
        } else if ("permissionTypeNotification".equals(action)) {
            // Replies flag "1" on every call without checking any permission or stored flag.
            notificationCallBack = callbackContext;
            JSONObject authStateResult = new JSONObject();
            authStateResult.put("flag", "1");
            authStateResult.put("message", "用户已授权");
            notificationCallBack.success(authStateResult);
        } else if ("permissionTypeLocation".equals(action)) {
            // Both fine and coarse location must be held for flag "1"; if only coarse is granted
            // the reply falls into the "0" or "2" branch.
            notificationCallBack = callbackContext;
            if (needRequestPermission(new ArrayList<String>(notificationPermissionMap.values()))) {
                if (isFirstLocations) {
                    JSONObject authStateResult = new JSONObject();
                    authStateResult.put("flag", "2");
                    authStateResult.put("message", "用户拒绝授权");
                    notificationCallBack.success(authStateResult);
                } else {
                    JSONObject authStateResult = new JSONObject();
                    authStateResult.put("flag", "0");
                    authStateResult.put("message", "用户未进行授权选择");
                    notificationCallBack.success(authStateResult);
                }
            } else {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "1");
                authStateResult.put("message", "用户已授权");
                notificationCallBack.success(authStateResult);
            }
        } else if ("permissionTypeCamera".equals(action)) {
            careamStateCallBack = callbackContext;
            // Same three-way decision for CAMERA, using the flag stored under "typeCaream".
            if (needRequestPermission(new ArrayList<String>(photoPermissionMap.values()))) {
                if (isFirstCaream) {
                    JSONObject authStateResult = new JSONObject();
                    authStateResult.put("flag", "2");
                    authStateResult.put("message", "用户拒绝授权");
                    careamStateCallBack.success(authStateResult);
                } else {
                    JSONObject authStateResult = new JSONObject();
                    authStateResult.put("flag", "0");
                    authStateResult.put("message", "用户未进行授权选择");
                    careamStateCallBack.success(authStateResult);
                }

            } else {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "1");
                authStateResult.put("message", "用户已授权");
                careamStateCallBack.success(authStateResult);
            }
        } else if ("permissionTypePhotos".equals(action)) {
            // Like the notification action, this always replies flag "1" without any permission
            // check.
            albumStateCallBack = callbackContext;
            JSONObject authStateResult = new JSONObject();
            authStateResult.put("flag", "1");
            authStateResult.put("message", "用户已授权");
            albumStateCallBack.success(authStateResult);
        } else if ("permissionTypeTel".equals(action)) {
            telStateCallBack = callbackContext;
            // Checks CALL_PHONE, with the stored flag read from the "bohao" file under key
            // "typeTel".
            if (needRequestPermission(new ArrayList<String>(telPermissionMap.values()))) {
                if (isFirstBohao) {
                    JSONObject authStateResult = new JSONObject();
                    authStateResult.put("flag", "2");
                    authStateResult.put("message", "用户拒绝授权");
                    telStateCallBack.success(authStateResult);
                } else {
                    JSONObject authStateResult = new JSONObject();
                    authStateResult.put("flag", "0");
                    authStateResult.put("message", "用户未进行授权选择");
                    telStateCallBack.success(authStateResult);
                }
            } else {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "1");
                authStateResult.put("message", "用户已授权");
                telStateCallBack.success(authStateResult);
            }
        } else if ("permissionTypeAddressBook".equals(action)) {
            accountsCallBack = callbackContext;
            // Checks GET_ACCOUNTS, with the stored flag read from the "accounts" file under key
            // "typeAccounts".
            if (needRequestPermission(new ArrayList<String>(accountsPermissionMap.values()))) {
                if (isAccounts) {
                    JSONObject authStateResult = new JSONObject();
                    authStateResult.put("flag", "2");
                    authStateResult.put("message", "用户拒绝授权");
                    accountsCallBack.success(authStateResult);
                } else {
                    JSONObject authStateResult = new JSONObject();
                    authStateResult.put("flag", "0");
                    authStateResult.put("message", "用户未进行授权选择");
                    accountsCallBack.success(authStateResult);
                }
            } else {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "1");
                authStateResult.put("message", "用户已授权");
                accountsCallBack.success(authStateResult);
            }
        } else if ("firstAskPermission".equals(action)) {
            // The first argument names the group to mark as already requested; getString throws
            // JSONException when the argument is absent, and a name matching no branch stores
            // nothing. Argument names do not always equal keys: "typeRWStorage" writes
            // "typeRwStoage", "typeCamera" writes "typeCaream" and "typeAddressBook" writes
            // "typeAccounts".
            String permissionType = args.getString(0);
            if (permissionType != null && permissionType.equals("typeReadPhoneState")) {
                // apply() writes to disk in the background but updates the in-memory preferences
                // at once, so the next execute call already reads true.
                redPhoneStateEditot.edit().putBoolean("typeReadPhoneState", true).apply();
            } else if (permissionType != null && permissionType.equals("typeRWStorage")) {
                rWStoageEditot.edit().putBoolean("typeRwStoage", true).apply();
            } else if (permissionType != null && permissionType.equals("typeLocation")) {
                locationEditot.edit().putBoolean("typeLocation", true).apply();
            } else if (permissionType != null && permissionType.equals("typeCamera")) {
                careamEditor.edit().putBoolean("typeCaream", true).apply();
                Log.d("vvvvvdddd", "首次获取相机权限");
            } else if (permissionType != null && permissionType.equals("typeTel")) {
                bohaoEditor.edit().putBoolean("typeTel", true).apply();
            } else if (permissionType != null && permissionType.equals("typeAddressBook")) {
                accountsEditor.edit().putBoolean("typeAccounts", true).apply();
            }
        } else if (openSet.equals(action)) {
            // The reply with flag "0" is sent before the settings screen is launched, so the
            // JavaScript side is answered even if the activity start fails afterwards.
            settingStateCallBack = callbackContext;
            if (!openSet.isEmpty()) {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "0");
                authStateResult.put("message", "调用成功");
                settingStateCallBack.success(authStateResult);
                OpenSetting();
            } else {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "-1");
                authStateResult.put("message", "调用失败");
                settingStateCallBack.success(authStateResult);
            }
        }

        return true;
    }


    /**
     * Flags here use a different scale from execute: most codes reply "0" on grant and "-1" on
     * refusal, while PERMISSION_ID_Phone and PERMISSION_ID reply "1" on grant and "0" on refusal.
     * Each branch relies on its callback field having been set by an earlier execute call of the
     * matching action.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {
        // The base class handling runs first, before this plugin sends its own replies.
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_ID_Phone) {
            if (PermissionHelper.checkRequestPermissionResult(grantResults)) {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "1");
                authStateResult.put("message", "获取权限成功");
                confirmPrivacyCallBack.success(authStateResult);
            } else {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "0");
                authStateResult.put("message", "获取权限失败");
                confirmPrivacyCallBack.success(authStateResult);
            }
        } else if (requestCode == PERMISSION_ID) {
            if (PermissionHelper.checkRequestPermissionResult(grantResults)) {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "1");
                authStateResult.put("message", "获取权限成功");
                callbackContext.success(authStateResult);
            } else {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "0");
                authStateResult.put("message", "获取权限失败");
                callbackContext.success(authStateResult);
            }
        } else if (requestCode == PERMISSION_ID_READ_PHONE_STATE) {
            if (PermissionHelper.checkRequestPermissionResult(grantResults)) {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "0");
                authStateResult.put("message", "用户已授权");
                readPhoneStateCallBack.success(authStateResult);
            } else {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "-1");
                authStateResult.put("message", "用户拒绝授权");
                readPhoneStateCallBack.success(authStateResult);
            }

        } else if (requestCode == PERMISSION_ID_STORE) {
            if (PermissionHelper.checkRequestPermissionResult(grantResults)) {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "0");
                authStateResult.put("message", "用户已授权");
                stoageCallBack.success(authStateResult);
            } else {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "-1");
                authStateResult.put("message", "用户拒绝授权");
                stoageCallBack.success(authStateResult);
            }
        } else if (requestCode == PERMISSION_ID_LOCATION) {
            if (PermissionHelper.checkRequestPermissionResult(grantResults)) {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "0");
                authStateResult.put("message", "用户已授权");
                notificationCallBack.success(authStateResult);
            } else {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "-1");
                authStateResult.put("message", "用户拒绝授权");
                notificationCallBack.success(authStateResult);
            }
        } else if (requestCode == PERMISSION_ID_CAMERA) {
            if (PermissionHelper.checkRequestPermissionResult(grantResults)) {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "0");
                authStateResult.put("message", "用户已授权");
                careamStateCallBack.success(authStateResult);
            } else {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "-1");
                authStateResult.put("message", "用户拒绝授权");
                careamStateCallBack.success(authStateResult);
            }
        } else if (requestCode == PERMISSION_ID_Bohao) {
            if (PermissionHelper.checkRequestPermissionResult(grantResults)) {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "0");
                authStateResult.put("message", "用户已授权");
                telStateCallBack.success(authStateResult);
            } else {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "-1");
                authStateResult.put("message", "用户拒绝授权");
                telStateCallBack.success(authStateResult);
            }
        } else if (requestCode == PERMISSION_ID_ACCOUNTS) {
            if (PermissionHelper.checkRequestPermissionResult(grantResults)) {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "0");
                authStateResult.put("message", "用户已授权");
                accountsCallBack.success(authStateResult);
            } else {
                JSONObject authStateResult = new JSONObject();
                authStateResult.put("flag", "-1");
                authStateResult.put("message", "用户拒绝授权");
                accountsCallBack.success(authStateResult);
            }
        }
    }

    /**
     * Returns true at the first permission the app does not hold and false only when every one is
     * held. Example: [WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE] with only read granted
     * returns true on the first element it finds missing. An empty list returns false.
     */
    public boolean needRequestPermission(List<String> permissions) {
        // 只要有一个权限未获取，就需要请求
        for (String perm : permissions) {
            if (!cordova.hasPermission(perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The whole list is requested together, so the system answers with one
     * onRequestPermissionResult call whose grantResults hold one entry per requested permission;
     * the array is sized to the list before conversion.
     */
    public void requestPermission(List<String> permissions) {
        // 回调id为0,以用于在 onRequestPermissionResult 中识别是哪个权限请求。
        cordova.requestPermissions(this, PERMISSION_ID, permissions.toArray(new String[permissions.size()]));
    }

    /**
     * Opens the system details page for this app, where the user can change permissions that are
     * no longer offered through a runtime dialog; it is started from the Cordova activity and
     * returns without waiting for the user.
     */
    private void OpenSetting() {
        Intent intent = new Intent();
        //下面这种方案是直接跳转到当前应用的设置界面。
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme URI carries this app's package name, telling the settings screen
        // which app's details to show.
        Uri uri = Uri.fromParts("package", cordova.getActivity().getPackageName(), null);
        intent.setData(uri);
        cordova.getActivity().startActivity(intent);
    }
}
