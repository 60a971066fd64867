package cn.rentatia.ai;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dalmetia.client.CUSApplication;
import com.dalmetia.client.CusActivity;
import com.dalmetia.client.utils.CLog;
import com.dalmetia.client.utils.DeviceUtil;
import com.dalmetia.client.utils.GPS_Utils;
import com.dalmetia.client.utils.LoadingDialog;
import com.dalmetia.client.utils.ScreenUtil;
import com.google.zxing.activity.CaptureActivity;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PermissionHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * cordova插件
 *
 */
public class AbcAI extends CordovaPlugin implements TencentLocationListener {

	public static final String TAG = AbcAI.class.getSimpleName();

	/**
	 * 获取通讯权限列表
	 */
	private String[] needPermissions = new String[] { Manifest.permission.READ_CONTACTS };
	/**
	 * 通讯录权限请求码
	 */
	private static final int REQUEST_READ_CONTACTS_CODE = 100;
	/**
	 * 回调请求码
	 */
	private static final int REQUEST_READ_CONTACTS_DATA_CODE = 101;
	/**
	 * 动态操作二维码权限
	 */
	private static final int REQUEST_QRSCANNER_PERMISSION_CODE = 102;
	/**
	 * 二维码扫描回调码
	 */
	private static final int REQUEST_QRSCANNER_DATA_CODE = 103;
	/**
	 * 申请全部权限请求码
	 */
	private static final int REQUEST_ALL_PERMISSION_CODE = 104;
	/**
	 * 定位请求码
	 */
	private static final int REQUEST_LOCATION_PERMISSION_CODE = 105;
	/**
	 * phonestate
	 */
	private static final int REQUEST_PHONE_STATE_PERMISSION_CODE = 106;

	/**
	 * These codes are sent as strings inside {"code": ...} to the position callback.
	 */
	private static final String LOCATION_SERVER_ERROR_CODE = "-1";// 定位服务未开启
	private static final String LOCATION_APP_ERROR_CODE = "-2"; // 权限被拒绝
	private static final String LOCATION_SDK_ERROR_CODE = "-3"; // sdk异常

	/**
	 * ERROR_CODE is returned as a plain string, not wrapped in JSON.
	 */
	private static final String ERROR_CODE = "-1";// 获取拒绝

	/**
	 * 通讯录请求
	 */
	private CallbackContext addressBookContext;
	/**
	 * 扫描二维码请求
	 */
	private CallbackContext QRContext;
	/**
	 * 所有权限
	 */
	private CallbackContext allPermissionsContext;
	/**
	 * 定位请求
	 */
	private CallbackContext positionContext;
	/**
	 * deviceID
	 */
	private CallbackContext deviveIdcallbackContext;
	/**
	 * 动态权限列表
	 */
	private String[] qrscannerPermissions = { Manifest.permission.CAMERA, Manifest.permission.VIBRATE };
	/**
	 * 所有权限
	 */
	private String[] all_permissions;
	/**
	 * 定位权限
	 */
	private String[] locationPermissions = { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS };
	/**
	 * 菊花图
	 */
	private Dialog dialog;

	/**
	 * Returns true for every action handled here; permission and activity flows answer their
	 * callbacks later.
	 */
	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {

		Log.d(TAG, "execute: 方法执行--->" + action);

		if(action.equals("openXJManager")){

			String data = args.getString(0);

			JSONObject jsonObject = new JSONObject(data);
			String phone = jsonObject.optString("phone");
			String jobNumber = jsonObject.optString("jobNumber");
			String channel = jsonObject.optString("channel");
			String orgCode = jsonObject.optString("orgCode");
			// The token is kept in a static field on CUSApplication; only the phone is passed to
			// the activity as an extra.
			CUSApplication.valiToken = jsonObject.optString("token");

			openRalneVex(phone);
			return true;

		}

		if(action.equals("showTip")){
			String data = args.getString(0);
			JSONObject jsonObject = new JSONObject(data);
			final String flag = jsonObject.optString("flag");

			// Only flag "0" shows the dialog; any other value, including a missing flag read as
			// "", dismisses it.
			cordova.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(flag.equals("0")){
						showLoadingDialog();
					}else{
						dismissDialog();
					}
				}
			});
			return true;
		}

		if(action.equals("envInfo")){
			// This plugin always reports "PROD".
			callbackContext.success("PROD");
			return true;
		}

		/**
		 * 设置用户
		 */
		if (action.equals("setJpushAlias")) {
			String Account = args.getString(0);

			CLog.e(TAG, "setJpushAlias调用-推送配置：" + Account);

			if (!TextUtils.isEmpty(Account)) {
				// The alias is set with sequence 1 on every call; an empty account is answered
				// with an error instead.
				JPushInterface.setAlias(webView.getContext(), 1, Account);
				callbackContext.success(Account);
				CLog.e(TAG, "setJpushAlias成功");
			} else {
				callbackContext.error("手机号为空");
				CLog.e(TAG, "setJpushAlias失败");
			}

			return true;
		}

		/**
		 * 获取地理位置
		 */
		if (action.equals("getCurrentPosition")) {
			// Kept in a field because the answer arrives later, from onRequestPermissionResult or
			// onLocationChanged; a second call before the first is answered replaces it, so only
			// the latest caller is answered.
			positionContext = callbackContext;

			// The location service is checked before the permission, so the page sees "-1" when
			// both the GPS and network providers are off, "-2" when permission is denied and "-3"
			// when the SDK reports an error.
			if (!isLocServiceEnable(cordova.getContext())) {
				JSONObject messageObj = new JSONObject();
				messageObj.put("code", LOCATION_SERVER_ERROR_CODE);
				positionContext.error(messageObj.toString());
				CLog.e(TAG, "定位服务未开启" + messageObj.toString());
			} else {
				// Below Android 6.0 permissions are granted at install, so no runtime request is
				// made.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!PermissionHelper.checkPermissionsAllGranted(this, locationPermissions)) {
						cordova.requestPermissions(this, REQUEST_LOCATION_PERMISSION_CODE, locationPermissions);
					} else {
						initLocation();
					}
				} else {
					initLocation();
				}
			}

			return true;
		}

		/**
		 * 获取状态栏高度
		 */
		if (action.equals("getStatusBarHeight")) {
			try {
				int statusBarHeight = ScreenUtil.getStatusBarHeight(webView.getContext());
				callbackContext.success(statusBarHeight);
			} catch (Exception e) {
				callbackContext.error("getStatusBarHeight err");
			}
			return true;
		}

		// 拨号
		if (action.equals("openTel")) {
			String tel = args.getString(0);
			// ACTION_DIAL only fills in the dialer and places no call. NEW_TASK lets the intent
			// start from a context that may not be an Activity.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cordova.getContext().startActivity(intent);
			return true;
		}

		/**
		 * 初始化VUE
		 */
		if (action.equals("initVue")) {
			// Returns true without calling back, so the page gets no reply.
			return true;
		}

		// 获取通讯录
		if (action.equals("getAddressBookChooseInfo")) {
			addressBookContext = callbackContext;
			// Android 6.0以上先判断权限
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!PermissionHelper.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
					cordova.requestPermissions(this, REQUEST_READ_CONTACTS_CODE, needPermissions);
				} else {
					intentToContact();
				}
			} else {
				intentToContact();
			}
			return true;
		}

		// 打开系统设置或应用详情设置
		if (action.equals("openSettings")) {
			String settingCate = args.getString(0);
			JSONObject settingCateJSONObject = new JSONObject(settingCate);
			String str = settingCateJSONObject.optString("settingCate");

			// "toMain" opens the system settings; any other value, including a missing key, opens
			// this app's details page.
			if (str.equals("toMain")) {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				cordova.getContext().startActivity(intent);
			} else {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", cordova.getContext().getPackageName(), null));
				cordova.getContext().startActivity(intent);
			}

			return true;
		}

		// 扫描二维码
		if (action.equals("QRScanner")) {
			QRContext = callbackContext;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!PermissionHelper.checkPermissionsAllGranted(this, qrscannerPermissions)) {
					cordova.requestPermissions(this, REQUEST_QRSCANNER_PERMISSION_CODE, qrscannerPermissions);
				} else {
					initQRScanner();
				}
			} else {
				initQRScanner();
			}
			return true;
		}

		/**
		 * 申请手机权限
		 */
		if ("applyAllPermission".equals(action)) {
			allPermissionsContext = callbackContext;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

				// The list is built on the first call and reused by later calls.
				if (all_permissions == null || all_permissions.length == 0) {
					all_permissions = new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE };
				}

				if (!PermissionHelper.checkPermissionsAllGranted(this, all_permissions)) {
					PermissionHelper.requestPermissions(this, REQUEST_ALL_PERMISSION_CODE, all_permissions);
					CLog.d(TAG, "REQUEST_ALL_PERMISSION_CODE  请求权限");
				} else {
					allPermissionsContext.success("success");
					CLog.d(TAG, "REQUEST_ALL_PERMISSION_CODE  ------------------------------");

				}
			} else {
				allPermissionsContext.success("success");

			}
			return true;

		}

		/**
		 * 关闭应用
		 */
		if ("exitApp".equals(action)) {
			cordova.getActivity().finish();
			callbackContext.success("exitApp success");
			return true;
		}

		if("getDeviceId".equals(action)){

			deviveIdcallbackContext = callbackContext;

			if (!PermissionHelper.checkPermissionsAllGranted(this, new String[] { Manifest.permission.READ_PHONE_STATE })) {
				PermissionHelper.requestPermissions(this, REQUEST_PHONE_STATE_PERMISSION_CODE,
						new String[] { Manifest.permission.READ_PHONE_STATE });
			} else{

				// A granted permission returns the device id with "permission" "0"; the page reads
				// this field rather than success or error.
				String deviceId = DeviceUtil.getDeviceId(cordova.getContext());

				JSONObject msgObj = new JSONObject();
				msgObj.put("deviceId", deviceId);
				msgObj.put("permission", "0");
				deviveIdcallbackContext.success(msgObj.toString());
			}
			return true;

		}

		// An unknown action returns false, which Cordova reports to the page as an invalid action.
		return false;

	}

	@Override
	public void onPause(boolean multitasking) {
		super.onPause(multitasking);
		// The script is evaluated on the UI thread, where the WebView is accessed.
		this.cordova.getActivity().runOnUiThread(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				try {
					JSONObject messageObj = new JSONObject();
					messageObj.put("type", "onPause");
					// 将需要传递的消息包装成一个字符串
					final String message = messageObj.toString();

					CLog.d(TAG, " AbcAI onPause " + message);
					// The message is placed inside single quotes in the script, so it must never
					// contain a single quote; {"type":"onPause"} has none.
					String evalStr = "javascript:" + "PluginToJS" + "('" + message + "')";
						webView.getEngine().evaluateJavascript(evalStr, null);

				} catch (JSONException e) {
					CLog.d(TAG, " AbcAI onPause error");
				}

			}
		});

	}

	/**
	 * 启动小金管家
	 * 
	 * @param ygh
	 */
	private void openRalneVex(String ygh) {
		Intent intent = new Intent(webView.getContext(), CusActivity.class);
		intent.putExtra("phone", ygh);
		webView.getContext().startActivity(intent);

	}

	/**
	 * 取消菊花图
	 */
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 初始化菊花图
	 */
	public void showLoadingDialog(String message) {
		// The dialog is built once, with the first message; later calls reuse it and ignore their
		// message.
		if (dialog == null) {
			dialog = LoadingDialog.getInstance().createLoadingDialog(webView.getContext(), message);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 初始化菊花图
	 */
	public void showLoadingDialog() {
		showLoadingDialog("");
	}

	/**
	 * 跳转到通讯录
	 */
	private void intentToContact() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		// The phone_v2 type makes the picker return a phone data row, which is why the query below
		// reads the Phone columns.
		intent.setType("vnd.android.cursor.dir/phone_v2");
		cordova.startActivityForResult(this, intent, REQUEST_READ_CONTACTS_DATA_CODE);
	}

	/**
	 * 权限授权回调
	 */
	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
		// The base handler runs first, then the request code selects which stored callback is
		// answered.
		super.onRequestPermissionResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_READ_CONTACTS_CODE) {
			// A failed grant result answers with ERROR_CODE "-1"; otherwise the contact picker
			// opens.
			if (!PermissionHelper.checkRequestPermissionResult(grantResults)) {
				addressBookContext.error(ERROR_CODE);
			} else {
				intentToContact();
			}
		} else if (requestCode == REQUEST_QRSCANNER_PERMISSION_CODE) {
			if (!PermissionHelper.checkRequestPermissionResult(grantResults)) {
				QRContext.error(ERROR_CODE);
			} else {
				initQRScanner();
			}
		} else if (requestCode == REQUEST_ALL_PERMISSION_CODE) {
			if (!PermissionHelper.checkRequestPermissionResult(grantResults)) {
				allPermissionsContext.error("error");
				CLog.d(TAG, "REQUEST_ALL_PERMISSION_CODE  授权拒绝");
			} else {
				allPermissionsContext.success("success");
				CLog.d(TAG, "REQUEST_ALL_PERMISSION_CODE  授权成功");
			}

		} else if (requestCode == REQUEST_LOCATION_PERMISSION_CODE) {
			if (!PermissionHelper.checkRequestPermissionResult(grantResults)) {
				JSONObject messageObj = new JSONObject();
				messageObj.put("code", LOCATION_APP_ERROR_CODE);
				positionContext.error(messageObj.toString());
				CLog.e(TAG, "授权拒绝" + messageObj.toString());
			} else {
				// 获取当前位置
				initLocation();

			}
		} else if (requestCode == REQUEST_PHONE_STATE_PERMISSION_CODE) {
			if (!PermissionHelper.checkRequestPermissionResult(grantResults)) {
				// 权限被拒绝时仍返回设备ID，permission 为 1
				String deviceId = DeviceUtil.getDeviceId(cordova.getContext());

				JSONObject msgObj = new JSONObject();
				msgObj.put("deviceId", deviceId);
				msgObj.put("permission", "1");
				deviveIdcallbackContext.success(msgObj.toString());

			} else {
				// Both branches call success; only the "permission" field differs between grant
				// and denial.
				String deviceId = DeviceUtil.getDeviceId(cordova.getContext());

				JSONObject msgObj = new JSONObject();
				msgObj.put("deviceId", deviceId);
				msgObj.put("permission", "0");
				deviveIdcallbackContext.success(msgObj.toString());
			}
		}
	}

	/**
	 * 回调结果回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == REQUEST_READ_CONTACTS_DATA_CODE) {
			// A cancelled pick returns a null intent, and the page gets no callback; a null data
			// URI or an empty cursor also ends without one.
			if (intent == null) {
				CLog.d(TAG, "返回信息为空");
				return;
			}
			Cursor cursor = null;
			Uri contactUri = intent.getData();
			JSONObject resultJSONObject = new JSONObject();

			ContentResolver contentResolver = cordova.getContext().getContentResolver();
			if (contactUri != null) {
				try {
					cursor = contentResolver.query(contactUri, new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
							null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
						String contactPhoneNum = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						if (!TextUtils.isEmpty(contactPhoneNum)) {
							// Dashes and spaces are removed, so "010-1234 5678" becomes
							// "01012345678"; an empty or null number is passed through unchanged.
							contactPhoneNum = contactPhoneNum.replace("-", "").replace(" ", "");
						}
						resultJSONObject.put("contactName", contactName);
						resultJSONObject.put("phoneNum", contactPhoneNum);
						CLog.d(TAG, "获取成功" + resultJSONObject.toString());
						addressBookContext.success(resultJSONObject.toString());
					}
				} catch (Exception e) {
					CLog.d(TAG, "获取失败" + resultJSONObject.toString());
					addressBookContext.error(ERROR_CODE);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		} else if (requestCode == REQUEST_QRSCANNER_DATA_CODE) {
			// Only result code 161 carries a scan result in the "qr_scan_result" extra; any other
			// result code sends nothing back to the page.
			if (resultCode == 161) {
				String result = intent.getStringExtra("qr_scan_result");
				JSONObject json = new JSONObject();
				try {
					json.put("result", result);
				} catch (JSONException e) {
					CLog.e(TAG, "json 生成异常");
				}
				CLog.e(TAG, "扫描结果--->" + json.toString());
				QRContext.success(json.toString());
			}
		}
		// The base handler runs after this plugin's own handling, for every request code.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * 启动二维码扫描
	 */
	private void initQRScanner() {
		Intent intent = new Intent(cordova.getContext(), CaptureActivity.class);
		cordova.startActivityForResult(this, intent, REQUEST_QRSCANNER_DATA_CODE);
	}

	/**
	 * 判断定位服务是否开启-isLocationEnabled
	 */
	private boolean isLocServiceEnable(Context context) {
		// Location counts as enabled when either the GPS or the network provider is on.
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);// 判断GPS是否正常启动
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); // 判断网络是否正常开启
		return (gps || network);
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		TencentLocationManager locationManager = CUSApplication.getInstatnce().getLocationManager();
		// Asks for a single fix; the result arrives through onLocationChanged on this plugin.
		GPS_Utils.getInstance().startSingleLocation(locationManager, this);
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
		// Only a non-null location with error 0 is a success; the page receives only province,
		// city, district and street.
		if (location != null && error == 0) {
			CLog.i(GPS_Utils.TAG, "onLocationChanged--->" + location.toString());

			double latitude = location.getLatitude();
			double lon = location.getLongitude();
			double accuracy = location.getAccuracy();
			String provider = location.getProvider();
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(location.getTime()));
			String floor = location.getAddress();
			String nation = location.getNation();
			String street = location.getStreetNo();
			String adcode = location.getCityCode();
			String areaCode = location.getAreaStat();

			com.alibaba.fastjson.JSONObject resultJSONObject2 = new com.alibaba.fastjson.JSONObject();
			resultJSONObject2.put("province", location.getProvince());
			resultJSONObject2.put("city", location.getCity());
			resultJSONObject2.put("district", location.getDistrict());
			resultJSONObject2.put("street", location.getStreet());

			String location2 = resultJSONObject2.toJSONString();

			positionContext.success(location2);

		} else {
			JSONObject messageObj = new JSONObject();
			try {
				messageObj.put("code", LOCATION_SDK_ERROR_CODE);
				// The error payload is {"code":"-3"}; the reason is logged only if building that
				// JSON fails.
				positionContext.error(messageObj.toString());
			} catch (JSONException e) {
				CLog.e(TAG, "location Error, ErrCode:" + reason.toString());
			}
		}
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
		// Status updates are only logged and never reach the page.
		CLog.i(GPS_Utils.TAG, "onStatusUpdate--->s：" + name + "i：" + status + "s1：" + desc);
	}
}
