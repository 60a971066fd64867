/*
 * Shows one health article in a WebView created at runtime, and takes the title and background
 * from the SolarTermNewsType in the launching Intent. createIntent packs the extras. bindListeners
 * reads them, and onNewIntent runs it again; it appends network and channel parameters to the URL
 * and loads it, and an invalid type closes the screen. Loading is shown before the load and
 * cleared by the chrome client at full progress or by the web client on an error; both clients
 * hold the activity weakly. When a message uuid is present, the matching stored message is marked
 * read on a worker thread and its notification is cancelled.
 */
package com.ralnevex.main.function.health.solarterms.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.main.R;
import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.dao.MessageEntityDao;
import com.ralnevex.data.DaoFactory;
import com.ralnevex.data.MessageDao;
import com.ralnevex.entity.MessageEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R2;
import com.ralnevex.main.function.health.solarterms.presenter.SolarTermPresenter;
import com.ralnevex.main.function.health.solarterms.view.SolartermRefreshView;
import com.ralnevex.main.function.main.event.MessageListChangeEvent;
import com.ralnevex.main.function.main.event.NotifyMsgEvent;
import com.ralnevex.main.function.main.helper.FeedsManager;
import com.ralnevex.statistics.DataReporter;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.thread.ThreadPool;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SolarTermsActivity extends BaseActivity implements SolartermRefreshView {

    /**
     * True only for one manufacturer and model pair read from Build; evaluated once at class load
     * and used to pick the rounded notification icons.
     */
    private static boolean isNubiaDevice = TextUtils.equals(Build.MANUFACTURER, "nubia") && TextUtils.equals(Build.MODEL, "NX573J");

    @BindView(R2.id.background)
    ImageView mBackground;

    @BindView(R2.id.iv_back)
    ImageView mIvBack;

    @BindView(R2.id.title)
    TextView mTvTitle;

    @BindView(R2.id.fl_webview_container)
    FrameLayout mWebViewContainer;

    /**
     * Type code from the "t" extra; it is the ordinal of a SolarTermNewsType constant.
     */
    int mType;

    WebView webView;

    /**
     * Bound to the back icon by the view binding, so tapping it acts like the system back key.
     */
    @OnClick(R2.id.iv_back)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newSolarTermPresenter();
    }

    @Override
    public void onRefresh() {
        // webView is null after onDestroy, so a refresh after teardown does nothing.
        if (null != webView) {
            webView.reload();
        }
    }

    /**
     * Extra keys are short strings read back in bindListeners: "t" type, "u" url and "f" from,
     * plus id, uuid and key_time. source is read there but not set here.
     */
    public static Intent createIntent(Context context, long id, int type, String url, int from, String uuid, long keyTime) {
        return new Intent(context, SolarTermsActivity.class)
                .putExtra("id", id)
                .putExtra("t", type)
                .putExtra("u", url)
                .putExtra("uuid", uuid)
                .putExtra("key_time", keyTime)
                .putExtra("f", from);
    }

    @Override
    protected int getLayoutId() {
        return com.ralnevex.main.R.layout.activity_solar_terms;
    }


    @Override
    protected void initView() {
        // Built in code rather than taken from the layout, and added at index 0 of the container
        // so any other children draw above it.
        webView = new WebView(this);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        //将创建的webView放在FrameLayout中
        mWebViewContainer.addView(webView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // JavaScript is enabled for the loaded page. The two clients below hold the activity only
        // through WeakReference, so the WebView does not keep a destroyed activity alive.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new SolarTermWebViewClient(this));
        webView.setWebChromeClient(new SolarTermWebChromeClient(this));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first: bindListeners reads everything through getIntent, so without
        // it a reused activity would reload the old page.
        setIntent(intent);
        bindListeners();
    }

    @Override
    protected void bindListeners() {
        mType = getIntent().getIntExtra("t", 0);
        // Only ordinals 1 to 7 pass; START (0), END (8) and anything outside that range finish the
        // activity before the title is set or a URL loaded.
        if (!SolarTermNewsType.isValidType(mType)) {
            finish();
            return;
        }
        // values() is indexed by ordinal, so the order of the enum constants is the type code;
        // reordering them changes what each code means.
        SolarTermNewsType newsType = SolarTermNewsType.values()[mType];
        // The constant's own name becomes the title text.
        mTvTitle.setText(newsType.name());
        mBackground.setImageResource(newsType.getBackgroundRes());

        String url = getIntent().getStringExtra("u");

        if (url != null) {
            boolean isWifiConnected = NetWorkUtils.isWifiConnected(this);

            StringBuilder sb = new StringBuilder(url);

            // Appends with & when a query already exists, otherwise starts one with ?; e.g.
            // page?id=3 on Wi-Fi becomes page?id=3&NetworkStatus=true&channel=os.
            if (url.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            sb.append("NetworkStatus=")
                    .append(isWifiConnected)
                    .append("&channel=os");
            url = sb.toString();
        }
        // Loading stays visible until the chrome client reports 100 percent or the web client
        // reports an error.
        showLoading();
        webView.loadUrl(url);
        // Only launches with from value 2 clear the type 7 feeds for this id.
        if (getIntent().getIntExtra("f", -1) == 2) {
            FeedsManager.clearType7Feeds(getIntent().getLongExtra("id", 0));
        }

        //将对应的消息标记为已读
        String uuid = getIntent().getStringExtra("uuid");
        long keyTime = getIntent().getLongExtra("key_time", 0L);
        // Marking the message read touches the database, so it runs off the UI thread.
        if (!TextUtils.isEmpty(uuid)) {
            markMessageReadAsync(uuid, keyTime);
        }

        String source = getIntent().getStringExtra("source");
        if (!TextUtils.isEmpty(source)) {
            Map<String, Object> reportMap = new HashMap<>();
            reportMap.put("source", source);
            // Only launches that carry a source extra are reported, with the source as the single
            // extra field.
            DataReporter.reportWithExtra(100053, reportMap);
        }
    }

    protected SolarTermPresenter newSolarTermPresenter() {
        return new SolarTermPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before it is destroyed. Its cache, form data,
        // history and find matches are cleared and a blank page is loaded. The field is then
        // nulled so that onRefresh and later calls skip it.
        if (null != webView) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.clearMatches();
            webView.loadUrl("about:blank");
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return mWebViewContainer;
    }

    /**
     * Hides loading on load errors; it reaches the activity through a weak reference and does
     * nothing once the activity is gone.
     */
    private static class SolarTermWebViewClient extends WebViewClient {

        final WeakReference<SolarTermsActivity> activityRef;

        public SolarTermWebViewClient(SolarTermsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            onLoadError();
        }

        public void onLoadError() {
            if (activityRef.get() != null)
                activityRef.get().hideLoading();
        }

        /**
         * Older error callback, routed to the same handler so either callback path clears the
         * loading state.
         */
        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            onLoadError();
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

    }

    private static class SolarTermWebChromeClient extends WebChromeClient {

        final WeakReference<SolarTermsActivity> activityRef;
        boolean progressDone;

        public SolarTermWebChromeClient(SolarTermsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            // Intermediate progress values are ignored; only 100 ends the loading state.
            if (i == 100 && activityRef.get() != null) {
                progressDone = true;
                activityRef.get()
                        .showEmpty();
            }
        }
    }

    /**
     * START and END are sentinels with zero resources. The constants between them are the valid
     * types, each with a background, a notification icon, a rounded icon and a color.
     */
    public enum SolarTermNewsType {
        START(0, 0, 0, 0),

        养生在线(com.ralnevex.main.R.mipmap.br_bg_solar_terms_1, com.ralnevex.main.R.drawable.br_ic_notification_solar_terms_1, com.ralnevex.main.R.drawable.br_ic_notification_solar_terms_r_1, 0x537eec),
        支您几招(com.ralnevex.main.R.mipmap.br_bg_solar_terms_2, com.ralnevex.main.R.drawable.br_ic_notification_solar_terms_2, com.ralnevex.main.R.drawable.br_ic_notification_solar_terms_r_2, 0xfd7639),
        名医非常道(com.ralnevex.main.R.mipmap.br_bg_solar_terms_3, com.ralnevex.main.R.drawable.br_ic_notification_solar_terms_3, com.ralnevex.main.R.drawable.br_ic_notification_solar_terms_r_3, 0x7e67d3),
        居家小窍门(com.ralnevex.main.R.mipmap.br_bg_solar_terms_4, com.ralnevex.main.R.drawable.br_ic_notification_solar_terms_4, com.ralnevex.main.R.drawable.br_ic_notification_solar_terms_r_4, 0x21b9b0),
        季节病防治(com.ralnevex.main.R.mipmap.br_bg_solar_terms_5, com.ralnevex.main.R.drawable.br_ic_notification_solar_terms_5, com.ralnevex.main.R.drawable.br_ic_notification_solar_terms_r_5, 0xff5647),
        常见病预防(com.ralnevex.main.R.mipmap.br_bg_solar_terms_6, com.ralnevex.main.R.drawable.br_ic_notification_solar_terms_6, com.ralnevex.main.R.drawable.br_ic_notification_solar_terms_r_6, 0x696ba7),
        家庭营养(com.ralnevex.main.R.mipmap.br_bg_solar_terms_7, com.ralnevex.main.R.drawable.br_ic_notification_solar_terms_7, com.ralnevex.main.R.drawable.br_ic_notification_solar_terms_r_7, 0x3dd2fc),
        END(0, 0, 0, 0);

        private final int mBackgroundRes;
        private final int mNotificationIconRes;
        private final int mRoundedNotificationIconRes;
        private final int mColor;

        SolarTermNewsType(int backgroundRes, int notificationIconRes, int roundedNotificationIconRes, int color) {
            this.mBackgroundRes = backgroundRes;
            this.mNotificationIconRes = notificationIconRes;
            this.mRoundedNotificationIconRes = roundedNotificationIconRes;
            this.mColor = color;
        }

        public int getNotificationIcon() {
            // Returns the rounded icon variant only on the device matched by the static flag
            // above.
            return isNubiaDevice ? mRoundedNotificationIconRes : mNotificationIconRes;
        }

        public int getBackgroundRes() {
            return mBackgroundRes;
        }

        public int getColor() {
            return mColor;
        }

        /**
         * Exclusive at both ends: with START at 0 and END at 8, valid codes are 1 through 7.
         */
        public static boolean isValidType(int type) {
            return type > START.ordinal() && type < END.ordinal();
        }

        public static int getNotificationIconFor(int type) {
            // An invalid code falls back to the first real type instead of throwing; e.g. 0 or 9
            // both give the icon of ordinal 1.
            if (!isValidType(type)) {
                type = 养生在线.ordinal();
            }
            return values()[type].getNotificationIcon();
        }

        public static int getColorFor(int type) {
            if (!isValidType(type)) {
                type = 养生在线.ordinal();
            }
            return values()[type].getColor();
        }
    }

    @Override
    protected boolean isStatusBarLight() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return android.R.color.transparent;
    }


    private void markMessageReadAsync(final String uuid, final long keyTime) {
        ThreadPool.init().execute(new Runnable() {
            @Override
            public void run() {
                markMessageRead(uuid, keyTime);
            }
        });
    }

    private static void markMessageRead(String uuid, long keyTime) {
        MessageDao messageDao = DaoFactory.getMessageDao();
        String uuidKey = MessageEntityDao.Properties.Uuid.columnName;
        String timeKey = MessageEntityDao.Properties.Time.columnName;
        // Matches a message by both its uuid and time columns; keyTime is passed as its decimal
        // string.
        MessageEntity messageEntity = (MessageEntity) messageDao.queryFirst(MessageEntity.class,
                "where " + uuidKey + " =? and " + timeKey + " =?", uuid, String.valueOf(keyTime));
        if (messageEntity != null) {
            messageEntity.setIsNew(false);
            DaoFactory.getMessageDao().update(messageEntity);
            //取消通知
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(
                    MainApplication.HELPER.getApplication());
            // The notification id is keyTime narrowed to int, which keeps only its low 32 bits.
            notificationManagerCompat.cancel((int) keyTime);
            // Posted sticky so that subscribers registering later still receive which message was
            // read; the second event signals that the message list changed.
            EventBusUtils.postStickyAsync(new NotifyMsgEvent(null, keyTime));
            EventBusUtils.postAsync(new MessageListChangeEvent());
        }
    }

}
