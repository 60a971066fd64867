/*
 * Bridges two JavaScript actions from Cordova to the host activity: "screenshot" turns the
 * window's capture restriction on or off through ScreenSnapPermission, and "configScreen" fixes
 * the screen orientation. execute reads the first argument as a string, queues the work on the UI
 * thread and returns true at once, so the result reaches JavaScript later through the callback
 * context. Unknown actions return false. In both actions the string "1" means on, and any other
 * value means off.
 */
package com.custom.plugin;

import android.content.pm.ActivityInfo;
import android.util.Log;

import com.custom.plugin.screen.ScreenSnapPermission;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyPlugin extends CordovaPlugin{

	 /**
	  * Replaced with a new instance bound to the current activity on each screenshot call, on the
	  * UI thread, just before screenshot uses it.
	  */
	 private ScreenSnapPermission screenSnapPermission;
	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals("screenshot")) {
        	Log.d("ssdccc", "execute: ");
            // Throws JSONException out of execute when there is no first argument, before any work
            // is queued.
            final String message = args.getString(0);
            this.cordova.getActivity().runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				screenSnapPermission = new ScreenSnapPermission(cordova.getActivity());
    				screenshot(message, callbackContext);
    			}
            });
            return true;
        }else if (action.equals("configScreen")) {
            final String message = args.getString(0);
            this.cordova.getActivity().runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				configScreen(message, callbackContext);
    			}
            });
            return true;
        }
		return false;
	}

    /**
     * A null or empty message gets an error. "1" maps to type 1, and any other non-empty text such
     * as "0" or "yes" maps to type 0, so the Toast branch in ScreenSnapPermission is not reached
     * from here. Success echoes the message back.
     */
    private void screenshot(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
        	if (message.equals("1")) {
        		screenSnapPermission.screenSnapAndRecordPermission(1);
			}else{
				screenSnapPermission.screenSnapAndRecordPermission(0);
			}
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
    
    /**
     * On success, sends the JSON text {"status":true,"message":"success"}. "1" requests landscape
     * and anything else requests portrait.
     */
    private void configScreen(String message, CallbackContext callbackContext) {
    	 JSONObject returnJSON = new JSONObject();
             try {
                 returnJSON.put("status", true);
                 returnJSON.put("message", "success");
                 
            	 if (message.equals("1")) {
            		 cordova.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}else{
					cordova.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
        	              	 
            	 callbackContext.success(returnJSON.toString());
             } catch (JSONException e) {
                // Only put can raise JSONException here, so the error reply reuses the same object
                // with status false and the exception text.
                try {
                    returnJSON.put("status", false);
                    returnJSON.put("message", e.getMessage());
                    // 失败
                    callbackContext.error(returnJSON.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
             }
    	
    }


}
