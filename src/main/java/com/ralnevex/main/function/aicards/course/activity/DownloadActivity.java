/*
 * Shows a download screen for one course package and follows it to the end. It reads the package
 * URL and course details from the launching Intent and asks DownloadPresenter to start the
 * download when the network is up. It then reacts to EventBus events on the main thread: download
 * progress, download failure, and the end of unzipping. The activity stays registered on the
 * default bus from onStart until onDestroy. The close button, the OK button, the back key and a
 * matching unzip-complete event all leave through cancelAndClose, which sets userCancelled,
 * cancels the request tagged with the URL and finishes.
 */
package com.ralnevex.main.function.aicards.course.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.common.helper.StoragePaths;
import com.ralnevex.main.R;
import com.ralnevex.main.R2;
import com.ralnevex.main.function.aicards.course.presenter.DownloadPresenter;
import com.ralnevex.main.function.aicards.course.callback.DownloadView;
import com.ralnevex.main.function.aicards.course.event.DownloadEvent;
import com.ralnevex.router.event.UnZipEvent;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.orhanobut.logger.Logger;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *功能描述:
 * 下载课程
 */

public class DownloadActivity extends BaseActivity implements DownloadView {

    /**
     * Package URL. It is also the OkHttp cancel tag, and its hashCode is the flag that identifies
     * this download's unzip-complete event.
     */
    private String source;
    private String infoUrl;
    private String title;
    /**
     * Defaults to 0 when the launching Intent has no "courseId" extra.
     */
    private int courseId;

    @BindView(R2.id.ib_download_close)
    ImageButton ibDownloadClose;
    @BindView(R2.id.tv_download_hint)
    TextView tvDownloadHint;
    @BindView(R2.id.pb_download_progress)
    ProgressBar pbDownloadProgress;
    @BindView(R2.id.tv_download_ok)
    TextView tvDownloadOk;
    @BindView(R2.id.view_download)
    View viewLine;

    /**
     * Set only by cancelAndClose. Once it is true, a code 3 event no longer switches the screen to
     * the failure hint.
     */
    private boolean userCancelled;

    @Override
    protected DownloadPresenter createPresenter() {
        return new DownloadPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coursedownload;
    }

    public static Intent createIntent(Context context,String source,String infoUrl,String title,int courseId){
        // These extra keys, including the lower-case "infourl", must match the keys read in
        // bindListeners.
        Intent intent = new Intent(context,DownloadActivity.class);
        intent.putExtra("source",source);
        intent.putExtra("infourl",infoUrl);
        intent.putExtra("title",title);
        intent.putExtra("courseId",courseId);
        return intent;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guarded because onStart runs again after every stop, and greenrobot EventBus throws if
        // the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public int getStatusBarColor() {
        return android.R.color.transparent;
    }

    @Override
    protected void initView() {
        // Offline, the screen shows the no-network hint (hint3) with the OK button and divider.
        // Online, it shows the progress bar and the downloading hint (hint1).
        if (!NetWorkUtils.isAvailable(this)){
            pbDownloadProgress.setVisibility(View.GONE);
            tvDownloadOk.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            tvDownloadHint.setText(getResources().getString(R.string.courselist_download_hint3));
        }else{
            pbDownloadProgress.setVisibility(View.VISIBLE);
            tvDownloadOk.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            tvDownloadHint.setText(getResources().getString(R.string.courselist_download_hint1));
        }
    }

    @Override
    protected void bindListeners() {
        source = getIntent().getStringExtra("source");
        infoUrl = getIntent().getStringExtra("infourl");
        title = getIntent().getStringExtra("title");
        courseId = getIntent().getIntExtra("courseId",0);
        // The download starts only when the network is up and source is non-null and non-empty.
        // Otherwise the screen shows hint3, the same hint used when offline.
        if (NetWorkUtils.isAvailable(this) && !TextUtils.isEmpty(source)){
            try{
                ((DownloadPresenter) presenter).startDownload(source);
            }catch (Exception e){
                // If starting the download throws, the screen switches to the failure hint (hint2)
                // with the OK button and divider visible.
                e.printStackTrace();
                pbDownloadProgress.setVisibility(View.GONE);
                tvDownloadOk.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.VISIBLE);
                tvDownloadHint.setText(getResources().getString(R.string.courselist_download_hint2));
            }
        }
        else {
            pbDownloadProgress.setVisibility(View.GONE);
            tvDownloadOk.setVisibility(View.VISIBLE);
            tvDownloadHint.setText(getResources().getString(R.string.courselist_download_hint3));
        }
    }

    public void updateProgress(int progress) {
        pbDownloadProgress.setProgress(progress);
    }

    /**
     * Both the close button and the OK button cancel the download and close the screen.
     */
    @OnClick({R2.id.ib_download_close,R2.id.tv_download_ok})
    public void onClick(View view){
        int viewId = view.getId();
        if (viewId == R.id.ib_download_close){
            cancelAndClose();
        }
        else if (viewId == R.id.tv_download_ok){
            cancelAndClose();
        }
    }

    /**
     * 下载进度及结果通知
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getProgress(DownloadEvent event){
        // Event codes: 1 carries progress for the bar, 3 is a failure (ignored after userCancelled
        // is set), and 2 finishes the screen without cancelling.
        Logger.e("收到了通知 code=" + event.getCode());
        if (event.getCode() == 1){
            updateProgress(event.getProgress());
        }else if (event.getCode() == 3 && !userCancelled){
            pbDownloadProgress.setVisibility(View.GONE);
            tvDownloadOk.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            tvDownloadHint.setText(getResources().getString(R.string.courselist_download_hint2));
        }else if (event.getCode() == 2){
            finish();
        }
    }

    /**
     * 解压下载包完成通知
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unzipcomplete(UnZipEvent event){
        // The flag is matched against source.hashCode(). On a match the screen cancels and closes,
        // and an UnZipEvent with flag 200 is posted asynchronously for other subscribers.
        if (event.getFlag() == source.hashCode()){
            Logger.e("解压下载完成");
            cancelAndClose();
            EventBusUtils.postAsync(new UnZipEvent(200));
        }else if (event.getFlag() == 3){
            Logger.e("解压下载异常===");
            try {
                File zipFile = new File(StoragePaths.getCourseDir(),source.substring(source.lastIndexOf(File.separator) + 1));
                if (zipFile.exists()){
                    zipFile.delete();
                }
                pbDownloadProgress.setVisibility(View.GONE);
                tvDownloadOk.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.VISIBLE);
                tvDownloadHint.setText(getResources().getString(R.string.courselist_download_hint2));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void cancelAndClose(){
        // Set before cancelling so that a code 3 event handled after this point cannot change the
        // screen that is closing.
        userCancelled = true;
        ((DownloadPresenter) presenter).cancelDownload(source);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is handled. The download is cancelled, and
        // returning true consumes the key so default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            cancelAndClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
