/*
 * Voice search screen. Recognition starts through the presenter when listeners are bound, and the
 * views switch from the waveform to a loading spinner when speech ends. The screen then either
 * returns the filtered recognized text as an OK result, or shows a tip or error and closes itself
 * two seconds later. A single handler drives the delayed close, and its queue is emptied on
 * destroy.
 */
package com.ralnevex.main.function.health.voice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.ralnevex.main.R;
import com.ralnevex.main.R2;
import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.main.function.health.voice.presenter.VoiceSearchPresenter;
import com.ralnevex.main.function.health.voice.view.VoiceView2;
import com.ralnevex.widget.WaveformView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 语音搜索
 *
 */
public class VoiceSearchActivity extends BaseActivity implements VoiceView2 {

    @BindView(R2.id.pb_loading)
    ProgressBar mPbLoading;
    @BindView(R2.id.iv_not_speak)
    ImageView mivNotSpeak;
    @BindView(R2.id.tv_status)
    TextView mStatus;
    @BindView(R2.id.tv_voicesearch_title)
    TextView mVoiceTip;
    @BindView(R2.id.waveform_view)
    WaveformView mWaveformView;

    /**
     * Any message closes the screen, whatever its what value; it is posted with a 2000 ms delay so
     * the tip or error stays visible first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_search;
    }


    @Override
    public int getStatusBarColor() {
        return android.R.color.transparent;
    }

    @Override
    protected boolean isStatusBarLight() {
        return false;
    }


    @Override
    protected VoiceSearchPresenter createPresenter() {
        return new VoiceSearchPresenter(this);
    }

    /**
     * The reply carries the recognized text in the "key_result" extra with RESULT_OK.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, VoiceSearchActivity.class);
    }

    @Override
    protected void initView() {

        mWaveformView.setBottomRadius(getResources().getDimensionPixelOffset(R.dimen.x10));
        mWaveformView.setWavePaint1Color(getResources().getColor(R.color.br_color_00b6ff_a20));
        mWaveformView.setWavePaint2Color(getResources().getColor(R.color.br_color_00b6ff_a40));
    }

    /**
     * Recognition starts here, so listening begins as soon as the screen binds its listeners.
     */
    @Override
    protected void bindListeners() {
        ((VoiceSearchPresenter) presenter).startListening();
    }

    @Override
    public void endOfSpeech() {
        // If the no-speech tip is already showing, keep it instead of replacing it with the
        // loading state.
        if (mivNotSpeak.getVisibility() != View.VISIBLE) {
            mWaveformView.setVisibility(View.GONE);
            mStatus.setText(R.string.voice_search_recognitioning);
            mivNotSpeak.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showResult(String result) {
        // Null input stays null, and text made only of punctuation or spaces becomes empty; both
        // take the no-speech path.
        String text = filterText(result);
        if (TextUtils.isEmpty(text)) {
            mWaveformView.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.GONE);
            mivNotSpeak.setVisibility(View.VISIBLE);
            mStatus.setText(R.string.voice_search_not_speak_tip);
            // Close after two seconds so the tip can be read.
            mHandler.sendEmptyMessageDelayed(1, 2000);
        } else {  //并且获取到结果
            Intent data = new Intent();
            data.putExtra("key_result", text);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Removes every character other than ASCII letters, digits and CJK ideographs in U+4E00 to
     * U+9FA5, so spaces go too; for example "你好, world!" becomes "你好world".
     */
    private String filterText(String str) {
        if (str == null) return null;
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    @Override
    public void showError2(String errorMsg) {
        mWaveformView.setVisibility(View.GONE);
        mStatus.setText(errorMsg);
        mPbLoading.setVisibility(View.GONE);
        // Same delayed close as the empty-result path; the spinner is hidden, but the not-speak
        // icon is left as it was.
        mHandler.sendEmptyMessageDelayed(1, 2000);
    }

    @Override
    public void onSearchCancelled() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending delayed close so finish is not called on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
