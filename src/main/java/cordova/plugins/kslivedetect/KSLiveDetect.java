/*
 * Runs a face liveness check for the Cordova "start" action and reports the outcome to JavaScript.
 * The action's config supplies a biz token and sign, which are kept in static fields. Camera and
 * storage permissions are checked or requested, then the SDK pre-detect runs with the token, and
 * on code 1000 detection runs. A successful detection result is posted with the sign to the verify
 * endpoint. Every outcome goes to the one stored CallbackContext: a wrapped success object, an
 * error JSON string of code and msg, or "-1" when permissions are denied.
 */
package cordova.plugins.kslivedetect;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.dalmetia.client.utils.CLog;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PermissionHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KSLiveDetect extends CordovaPlugin {
    private MegLiveManager megLiveManager;
    private CallbackContext mCallback;
    private int type;
    private String idcardName;
    private String idcardNo;
    private String apiKey;
    private String secret;
    private Context mContext;
    private byte[] imageRef;
    private static final int ACTION_YY = 1;
    private static final int ACTION_WY = 2;
    private static final int FMP_YY = 3;
    private static final int FMP_WY = 4;
    private static final int CAMERA_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 100;
    public static final int PERMISSION_CAMERA_ERROR = 20;
    public static final int PERMISSION_SAVE_ERROR = 21;


    private static final String GET_BIZTOKEN_URL = "https://api.megvii.com/faceid/v3/sdk/get_biz_token";

    /**
     * Static, so every plugin instance shares the token and sign set by the latest "start" call.
     */
    private static String bizToken;
    private static final String VERIFY_URL = "https://api.megvii.com/faceid/v3/sdk/verify";
    private ProgressDialog mProgressDialog;
    private static final String PRE_URL = "https://api.megvii.com";
    private static String sign = "";
    private static final String SIGN_VERSION = "hmac_sha1";


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        mContext = this.cordova.getContext();
        if ("start".equals(action)) {
            // Stored for the whole flow, because the SDK, HTTP and permission callbacks all answer
            // through this one context.
            mCallback = callbackContext;
            String config = args.getString(0);
            JSONObject object = new JSONObject(config);
            startLiveDetect(object);
            return true;
        }
        return false;
    }

    /**
     * 开启人脸识别
     */
    private void startLiveDetect(JSONObject object) throws JSONException {
        // Only the presence of bizToken is checked; a missing "sign" makes getString throw a
        // JSONException, which propagates out of execute.
        if(object.has("bizToken")){
            bizToken = object.getString("bizToken");
            sign = object.getString("sign");
            init();
        }else{
            //回调错误信息
            callbackError(1001,"缺少初始化参数，请检查");
        }
    }


    /**
     * Errors reach JavaScript as a JSON string, e.g. code 1001 gives {"code":1001,"msg":"..."},
     * not as a JSONObject.
     */
    private void callbackError(int code,String msg){
        JSONObject errorObj = new JSONObject();
        try {
            errorObj.put("code",code);
            errorObj.put("msg",msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCallback.error(errorObj.toString());
    }


    private void init() {
        megLiveManager = MegLiveManager.getInstance();
        // Registers the host app's package name with the SDK before any pre-detect call.
        megLiveManager.setManifestPack(mContext, mContext.getPackageName());

        // The dialog is built on the UI thread, since views must be created there; later show and
        // cancel calls are posted to that thread too.
        cordova.getActivity().runOnUiThread(() -> {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setTitle("提示");
            mProgressDialog.setMessage("加载中...");
            mProgressDialog.setCancelable(false);
        });

        // Camera and storage permissions are requested first when missing; pre-detection starts
        // once they are granted.
        requestCameraPerm();
    }


    /**
     * 预检测完成后开始活体检测，并处理检测结果
     */
    class MyPreCallback implements PreCallback, DetectCallback {
        @Override
        public void onPreStart() {
            showDialogDismiss();
        }

        @Override
        public void onPreFinish(final String token, int code, String message) {
            progressDialogDismiss();
            // Only code 1000 goes on to detection; any other pre-detect code is reported to
            // JavaScript as an error.
            if (code == 1000) {
                // The same callback object is passed to startDetect, so detection results come
                // back to onDetectFinish below.
                megLiveManager.setVerticalDetectionType(0);
                megLiveManager.startDetect(this);
            } else {
                callbackError(code, message);
            }
        }

        @Override
        public void onDetectFinish(String token, int code, String message, String result) {
            Log.d("KSLiveDetect", "onDetectFinish: ----"+code+"===="+message);


            // On failure these checks choose the error code: a missing camera permission gives 20,
            // then a missing storage permission gives 21, and otherwise 1002 is reported as a
            // cancellation.
            boolean result1 = PermissionHelper.hasPermission(KSLiveDetect.this, Manifest.permission.CAMERA);
            boolean result2 = PermissionHelper.hasPermission(KSLiveDetect.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if(code == 1000){//成功
                //进行结果比对
                verify(token, result.getBytes());

            }else{ //各种异常

                if(!result1){//相机不可用
                    callbackError(PERMISSION_CAMERA_ERROR,"相机权限未开启");
                }else if(!result2){//相册不可用
                    callbackError(PERMISSION_SAVE_ERROR,"相册权限未开启");
                }else{
                    callbackError(1002,"cancelDetect");
                }

            }
        }
    }


    /**
     * The bizToken parameter shadows the static field, so the SDK's returned token is used here.
     */
    private void verify(String bizToken, byte[] imgs) {
        //结果比对
        showDialogDismiss();
        HttpRequestManager.getInstance().verify(mContext, VERIFY_URL, sign, SIGN_VERSION, bizToken, imgs, new HttpRequestCallBack() {


            @Override
            public void onSuccess(String data) {
                progressDialogDismiss();
                //活体检测结果比对

                try {
                    JSONObject object = new JSONObject(data);
                    JSONObject dataObject = new JSONObject();
                    // Success reaches JavaScript as {"isSuccess":true,"data":<parsed server
                    // JSON>}.
                    dataObject.put("isSuccess",true);
                    dataObject.put("data",object);
                    mCallback.success(dataObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, final byte[] errorResponse) {
                Log.d("KSLiveDetect", "onFailure: ----"+code);
                // The raw error body is decoded with the platform's default charset and used as
                // msg.
                callbackError(code,new String(errorResponse));
                progressDialogDismiss();
            }
        });

    }

    /**
     * 申请相机和存储权限，已授权则直接开始预检测
     */
    private void requestCameraPerm() {
        // Runtime permission requests exist only from API 23; on older versions the permissions
        // are granted at install, so pre-detect starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            boolean hasPermission = PermissionHelper.checkPermissionsAllGranted(this, permissions);
            /*这里的permission是你需要申请的权限，requestCode是你自己定义的权限请求码用来在回调中区分不同权限*/
            if (!hasPermission) {
                // Pre-detect is not started here; it waits for onRequestPermissionResult with
                // request code 100.
                PermissionHelper.requestPermissions(this, CAMERA_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE, permissions);
            } else {
                beginPreDetect();
            }
        } else {
            beginPreDetect();
        }
    }



    private void beginPreDetect() {
        // Uses the static bizToken, the "zh" language setting and the base API host.
        megLiveManager.preDetect(mContext, bizToken, "zh", PRE_URL, new MyPreCallback());
    }

    private void progressDialogDismiss() {
        cordova.getActivity().runOnUiThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
        });
    }

    private void showDialogDismiss() {
        cordova.getActivity().runOnUiThread(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        });
    }


    /**
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        CLog.e("KSLiveDetect","onRequestPermissionResult");
        if (requestCode == CAMERA_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            // Starts true, so an empty grantResults array still counts as granted and pre-detect
            // begins.
            boolean is_permission = true;
            for(int i : grantResults){
                if(i != PackageManager.PERMISSION_GRANTED){
                    is_permission = false;
                    break;
                }
            }

            if(!is_permission){
                // A denial is reported as the bare string "-1", not the code/msg JSON used
                // elsewhere.
                mCallback.error("-1");
            }else{
                beginPreDetect();
            }


        }
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
    }


}
