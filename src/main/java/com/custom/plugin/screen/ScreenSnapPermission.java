/*
 * Sets or clears FLAG_SECURE on an activity's window from an integer type. Setting it also shows
 * the popup from PopWindowTool.
 */
package com.custom.plugin.screen;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.Toast;

public class ScreenSnapPermission {
	
	private Activity mActivity; 
	
    public ScreenSnapPermission(Activity mActivity) {
		this.mActivity = mActivity;
	}
    
    /**
     * Type 1 adds FLAG_SECURE, which blocks screenshots and keeps the window off non-secure
     * displays, then shows a new popup. Type 0 clears the flag. Any other value only shows a short
     * Toast.
     */
    public void screenSnapAndRecordPermission(int type){
        //禁止截屏和录屏
        if (type == 1) {
        	mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            PopWindowTool popWindowTool = new PopWindowTool(mActivity);
            popWindowTool.showPopWindow();
        }else if(type == 0){
        	mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }else{
        	Toast.makeText(mActivity,"非法参数",Toast.LENGTH_SHORT).show();
        }
    }

}
