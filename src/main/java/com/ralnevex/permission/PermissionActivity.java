/*
 * Shows a permission dialog for queued requests one at a time and reports back through each
 * request's ResultCallback. enqueue adds a request to a static queue shared by all instances and
 * starts the screen; onCreate takes the head of the queue, and finishWithResult removes it,
 * finishes and calls back, after which onDestroy starts the screen again for any request still
 * waiting. Pressing OK either asks the system or, when the user refused before and chose not to be
 * asked again, opens a settings screen. A SharedPreferences file remembers permissions found in
 * that refused state, so later requests go straight to the settings path.
 */
package com.ralnevex.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ralnevex.main.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 权限请求弹窗，请求结束后回调结果
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public final class PermissionActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "PermissionActivity";
    /**
     * Guarded by synchronizing on the list itself; the head is the request on screen and stays in
     * the list until finishWithResult removes it.
     */
    private static final LinkedList<PendingRequest> pendingRequests = new LinkedList<>();
    private PendingRequest currentRequest;
    private View rootView;
    private SharedPreferences preferences;
    /**
     * When true the dialog uses getAlwaysFailed text and OK opens settings instead of asking the
     * system.
     */
    private boolean alwaysDenied;
    /**
     * Set when the screen sends the user to a settings page, so that a later onStart finishes with
     * a result.
     */
    private boolean returnedFromSettings;
    /**
     * Set together with returnedFromSettings for the overlay and notification policy pages; onStop
     * clears it, so onStart finishes only after the screen has really been hidden and shown again.
     */
    private boolean overlayOrPolicyRequested;

    public static void enqueue(Object tag,
                               Request request,
                               MessageProvider messageProvider,
                               ResultCallback callback) {
        // Without a MessageProvider or callback the request is dropped silently and its callback
        // never runs.
        if (request == null || request.getPermissions() == null || messageProvider == null || callback == null) {
            return;
        }
        synchronized (pendingRequests) {
            if (tag != null) {
                // Walks backwards so that removing entry i does not shift the entries still to be
                // visited; a null tag replaces nothing.
                for (int i = pendingRequests.size() - 1; i >= 0; i--) {
                    PendingRequest pendingRequest = pendingRequests.get(i);
                    if (tag.equals(pendingRequest.tag)) {
                        pendingRequests.remove(i);
                    }
                }
            }
            PendingRequest pendingRequest = new PendingRequest();
            pendingRequest.tag = tag;
            pendingRequest.request = request;
            pendingRequest.rationale = messageProvider;
            pendingRequest.callback = callback;
            pendingRequests.add(pendingRequest);
        }
        launchPending(request.getContext());
    }

    public static void launchPending(Context context) {
        synchronized (pendingRequests) {
            if (!pendingRequests.isEmpty()) {
                // The application context is used with FLAG_ACTIVITY_NEW_TASK, so the start also
                // works from a non-Activity context.
                Intent intent = new Intent(context.getApplicationContext(), PermissionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 初始化界面
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        invasionStatusBar(this);
        preferences = getSharedPreferences("permission_safety", MODE_PRIVATE);
        synchronized (pendingRequests) {
            if (!pendingRequests.isEmpty()) {
                currentRequest = pendingRequests.getFirst();
            }
        }
        if (currentRequest != null) {
            setContentView(R.layout.br_lib_permission_dialog);
            initView();
        } else {
            // An empty queue means nothing is left to show, so the screen closes at once without
            // any callback.
            finish();
        }
    }

    private void saveGrantedPermissions(List<String> deniedList) {
        if (deniedList == null || deniedList.isEmpty()) return;
        SharedPreferences.Editor edit = preferences.edit();
        for (String s : deniedList) {
            // Marks a permission only when needsRequest reports it, which excludes
            // SYSTEM_ALERT_WINDOW and ACCESS_NOTIFICATION_POLICY; the stored value is always true.
            boolean isDenied = PermissionUtils.needsRequest(this, s);
            if (isDenied) edit.putBoolean(s, true);
        }
        edit.apply();
    }

    /**
     * 查看缓存中是否存在拒绝记录
     * <p>
     * 不存在，说明没被拒绝授权过，正常走请求权限流程；
     * <p>
     * 存在，说明被拒绝过，但可能点的是以后都不再提示，如果当前使用系统弹窗直接请求权限，页面不会弹窗，所以如果存在
     * 则不走系统请求权限弹窗，而是自己弹一个窗，提示用户去手动授权（弹窗时会缓存此权限）；
     * <p>
     * 如果已缓存，则直接跳转到系统应用权限设置页面
     *
     * @param deniedList deniedList
     * @return Boolean Boolean
     */
    private boolean hasAskedBefore(List<String> deniedList) {
        if (deniedList == null || deniedList.isEmpty()) return false;
        for (String s : deniedList) {
            boolean has = preferences.getBoolean(s, false);
            if (has) return true;
        }
        return false;
    }

    private void initView() {
        rootView = findViewById(R.id.v_root);
        rootView.setVisibility(View.VISIBLE);
        // needsRequest alone cannot tell a never-asked permission from one refused with
        // don't-ask-again, since the rationale check is false for both; the record stored by
        // saveGrantedPermissions settles it.
        boolean needsRequest = PermissionUtils.needsRequest(this, currentRequest.request.getPermissions());
        List<String> uGrantedList = currentRequest.request.getDeniedPermissions(currentRequest.request.getPermissions());
        // 需要请求且曾被拒绝过时，改为引导到设置页
        alwaysDenied = needsRequest && hasAskedBefore(uGrantedList);

        updateDialogText(currentRequest.request.getPermissions());

        View cancelLayout = findViewById(R.id.rl_dialog_cancel);
        View cancel = findViewById(R.id.bt_dialog_cancel);
        View sure = findViewById(R.id.bt_dialog_ok);
        // DIALOG_TYPE_ALERT hides the cancel row and detaches its listener, leaving OK as the only
        // way out because onKeyDown swallows Back.
        if (currentRequest.request.getDialogType() == Request.DIALOG_TYPE_ALERT) {
            cancelLayout.setVisibility(View.GONE);
            cancel.setOnClickListener(null);
        } else {
            cancelLayout.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(this);
        }
        sure.setOnClickListener(this);
    }

    /**
     * 更新文本
     *
     * @param permissions permissions
     */
    private void updateDialogText(String[] permissions) {
        List<String> deniedList = currentRequest.request.getDeniedPermissions(permissions);
        String[] strings = deniedList.toArray(new String[deniedList.size()]);
        String messageNoAsk = "";
        if (!alwaysDenied)
            messageNoAsk = currentRequest.rationale.getRationale(this, strings);
        else
            messageNoAsk = currentRequest.rationale.getAlwaysFailed(this, strings);
        ((TextView) findViewById(R.id.tv_dialog_message_title)).setText(messageNoAsk);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(TextUtils.join("、", Permission.transformText(this, permissions)));
        // If everything is already granted the screen closes straight away, still reporting
        // through the callback.
        if (strings.length == 0) finishWithResult(permissions);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_dialog_cancel) {
            // Cancel reports the full list; the callback recomputes which permissions are missing,
            // so no denied set is needed here.
            finishWithResult(currentRequest.request.getPermissions());
        } else {
            // The dialog is hidden while the system prompt or a settings page is in front; onStart
            // and onResume make it visible again.
            rootView.setVisibility(View.GONE);
            if (!this.alwaysDenied) {
                // WRITE_SETTINGS cannot be granted through requestPermissions, so its settings
                // page opens instead and the result is reported on return; otherwise the system
                // dialog is shown with request code 1.
                if (this.openWriteSettingsIfNeeded())
                    this.returnedFromSettings = true;
                else
                    this.requestPermissions(this.currentRequest.request.getPermissions(), 1);
            } else {
                // In the refused state the app's settings page opens unless WRITE_SETTINGS is
                // requested, and either way the result is reported once the user comes back.
                if (!this.openWriteSettingsIfNeeded())
                    PermissionUtils.getSettingsNavigator(this).execute();
                this.returnedFromSettings = true;
            }
        }
    }

    private boolean openWriteSettingsIfNeeded() {
        String[] permissions = this.currentRequest.request.getPermissions();
        for (String p : permissions) {
            if ("android.permission.WRITE_SETTINGS".equals(p)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + this.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty permissions array, which the system delivers when a request is interrupted, is
        // ignored.
        if (currentRequest == null || permissions.length == 0) return;
        List<String> uGrantedList = currentRequest.request.getDeniedPermissions(permissions);
        // 悬浮窗权限需到设置页开启
        if (Build.VERSION.SDK_INT >= 23 && uGrantedList.size() == 1 && uGrantedList.get(0).equals("android.permission.SYSTEM_ALERT_WINDOW")) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + this.getPackageName()));
            // Falls back to the general settings navigator when no activity handles the overlay
            // settings intent on this device.
            if (!canResolve(intent))
                PermissionUtils.getSettingsNavigator(this).execute();
            else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
            }
            overlayOrPolicyRequested = true;
            returnedFromSettings = true;
        } else if (Build.VERSION.SDK_INT >= 23 && uGrantedList.size() == 1 &&
                uGrantedList.get(0).equals("android.permission.ACCESS_NOTIFICATION_POLICY")) {
            // The notification policy page is opened with request code 100; the two flags below
            // make onStart report the result after the user returns.
            startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS),100);
            overlayOrPolicyRequested = true;
            returnedFromSettings = true;
        } else if (uGrantedList.isEmpty()) finishWithResult(permissions);
        else {
            // True when some denied permission no longer shows a rationale; then the dialog
            // reappears with the always-failed text and OK will open settings, otherwise the
            // result is reported now.
            boolean isDenied = PermissionUtils.isAnyDenied(this, uGrantedList);
            if (isDenied) {
                this.alwaysDenied = true;
                saveGrantedPermissions(uGrantedList);//缓存被拒绝的权限
                rootView.setVisibility(View.VISIBLE);
                this.updateDialogText(permissions);
            } else {
                finishWithResult(permissions);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (currentRequest != null) {
            if (rootView != null && rootView.getVisibility() == View.GONE)
                rootView.setVisibility(View.VISIBLE);
            // After a settings page opens, onStop clears overlayOrPolicyRequested, so when the
            // user returns this check passes and the result is reported; if onStop has not run
            // yet, the screen stays open.
            if (returnedFromSettings && !overlayOrPolicyRequested) {
                returnedFromSettings = false;
                finishWithResult(currentRequest.request.getPermissions());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        overlayOrPolicyRequested = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentRequest != null && rootView != null && rootView.getVisibility() == View.GONE)
            rootView.setVisibility(View.VISIBLE);
    }

    private void removePending() {
        synchronized (pendingRequests) {
            // Removes by identity, so if a same-tag enqueue already replaced this entry nothing is
            // removed.
            if (!pendingRequests.isEmpty()) pendingRequests.remove(currentRequest);
        }
    }

    private void finishWithResult(String[] permissions) {
        removePending();
        finish();
        currentRequest.callback.onResult(permissions);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Starts the screen again if more requests are waiting, so the queue drains one request
        // per instance.
        launchPending(getApplicationContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and never closes the dialog; other keys get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK ||
                super.onKeyDown(keyCode, event);
    }

    /**
     * 侵入状态栏，对齐
     *
     * @param activity activity
     */
    private static void invasionStatusBar(Activity activity) {
        // On API 21 and later the content is laid out under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            int option = decorView.getSystemUiVisibility() |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public boolean canResolve(Intent intent) {
        return intent.resolveActivity(this.getPackageManager()) != null;
    }

    public interface ResultCallback {
        void onResult(@NonNull String[] permissions);
    }

    private static class PendingRequest {
        Request request;
        MessageProvider rationale;
        ResultCallback callback;
        Object tag;
    }
}
