/*
 * Switches a host view between state pages: network error, empty data and loading. Each show
 * method inflates one of the library layouts through the helper. It then optionally sets a
 * message, image or retry click listener, and passes the page to helper.showLayout. restore asks
 * the helper to put the host's own view back. Every call goes through the single IVaryViewHelper
 * held here.
 */
package com.ralnevex.widget.varyview;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.ralnevex.main.R;

/**
 多状态view
 状态切换帮助类
 显示不同的View
 传入样式，根据样式通过一致状态帮助类的showLayout(..)方法，来显示不同的View
 */
public class VaryViewHelperController {
    /**
     * Every show and restore call delegates to this helper, so a custom IVaryViewHelper changes
     * how pages are swapped in.
     */
    protected IVaryViewHelper helper;

    public VaryViewHelperController(View view){
        // Convenience path that wraps the given view in the default VaryViewHelper.
        this(new VaryViewHelper(view));
    }

    public VaryViewHelperController(IVaryViewHelper helper){
        this.helper = helper;
    }

    /**
     * 显示网络失败View
     * @param listener
     */
    public void showNetworkError(View.OnClickListener listener){
        // This overload always uses the grey error layout. A null listener leaves the retry area
        // without a click handler.
        View layout = helper.inflate(R.layout.br_lib_widget_pager_error_grey);
        RelativeLayout reload_lay= (RelativeLayout) layout.findViewById(R.id.pager_error_loadingAgain);
        if (listener != null) {
            reload_lay.setOnClickListener(listener);//失败布局重试按钮点击
        }
        helper.showLayout(layout);
    }

    /**
     * 显示网络失败View
     * @param isBlack true 灰色布局， false 白色布局
     * @param listener
     */
    public void showNetworkError(boolean isBlack, View.OnClickListener listener){
        View layout;
        // Despite the parameter name, true selects the grey layout and false the white one.
        if (isBlack){
            layout = helper.inflate(R.layout.br_lib_widget_pager_error_grey);
        }else {
            layout = helper.inflate(R.layout.br_lib_widget_pager_error_white);
        }

        RelativeLayout reload_lay = (RelativeLayout) layout.findViewById(R.id.pager_error_loadingAgain);
        if (listener != null) {
            reload_lay.setOnClickListener(listener);//失败布局重试按钮点击
        }
        helper.showLayout(layout);
    }

    /**
     * 显示网络失败View
     * @param msg 自定义提示文字
     * @param listener
     */
    public void showNetworkError(String msg, View.OnClickListener listener){
        View layout = helper.inflate(R.layout.br_lib_widget_pager_error_grey);
        RelativeLayout reload_lay= (RelativeLayout) layout.findViewById(R.id.pager_error_loadingAgain);
        if (listener != null) {
            reload_lay.setOnClickListener(listener);//失败布局重试按钮点击
        }
        TextView tv = (TextView) layout.findViewById(R.id.tv_msg_network);
        // TextUtils.isEmpty is true for both null and "", so either keeps the layout's built-in
        // message.
        if (!TextUtils.isEmpty(msg)){
            tv.setText(msg);
        }
        helper.showLayout(layout);
    }

    /**
     * 显示空布局
     * @param msg 提示内容
     */
    public void showEmpty(String msg) {
        View layout = helper.inflate(R.layout.br_lib_widget_page_no_data);
        TextView tv = (TextView) layout.findViewById(R.id.tv_no_data);
        if (!TextUtils.isEmpty(msg)){
            tv.setText(msg);
        }
        helper.showLayout(layout);
    }

    /**
     * 显示空布局
     * @param resId 提示图片
     * @param msg 提示内容
     */
    public void showEmpty(@DrawableRes int resId, String msg) {
        View layout = helper.inflate(R.layout.br_lib_widget_page_no_data);
        TextView tv = (TextView) layout.findViewById(R.id.tv_no_data);
        ImageView iv = (ImageView) layout.findViewById(R.id.iv_no_data);
        if (!TextUtils.isEmpty(msg)){
            tv.setText(msg);
        }
        // A resId of 0 means no custom image, so the layout's default drawable stays.
        if (0 != resId){
            iv.setImageResource(resId);
        }
        helper.showLayout(layout);
    }

    // 显示loading
    public void showLoading(String msg) {
        // Defaults to the grey loading layout.
        showLoading(true,msg);
    }

    // 显示loading
    public void showLoading(boolean isBlack,String msg) {
        View layout;
        if (isBlack){
            layout = helper.inflate(R.layout.br_lib_widget_pager_loading_grey);
        }else {
            layout = helper.inflate(R.layout.br_lib_widget_pager_loading_white);
        }
        TextView tv = (TextView) layout.findViewById(R.id.tv_loading_msg);
        if (!TextUtils.isEmpty(msg)){
            tv.setText(msg);
        }
        helper.showLayout(layout);
    }

    private ImageView mImageView;
    private AnimationDrawable mDrawableAnim;

    /**
     * 恢复状态
     */
    public void restore(){
        // Returns the host view that was replaced by whichever state page is showing.
        helper.restoreView();
    }
}
