/*
 * Drives the Baidu speech synthesizer. Model files are copied from app assets to external storage,
 * then the synthesizer is configured and authorized against them. Text is spoken either in one
 * call or split into numbered batches. The engine is also the SDK's listener, so the synthesis
 * callbacks update the shared speaking flag, pendingBags and listener, and forward start, success,
 * stop and error events to the caller's SpeechCallback. Every path that fires onSuccess, onError
 * or onStop then clears the listener. initialize must run before speaking.
 */
package com.ralnevex.tts.baidu;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.ralnevex.speech2.SpeechCallback;
import com.ralnevex.speech2.SpeechEngine;
import com.ralnevex.utils.MD5Util;
import com.ralnevex.utils.log.FileLog;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.thread.ThreadPool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BaiduTtsEngine implements SpeechSynthesizerListener, SpeechEngine {

    private Context mContext;
    private SpeechSynthesizer synthesizer;
    /**
     * Default speed string, replaced by initialize and setLanguage and passed to PARAM_SPEED.
     */
    private String speed = "6";
    private boolean male;
    /**
     * Set lazily by copyModelFiles; initSynthesizer and setMuted build their model paths from it.
     */
    private String modelDir;
    private boolean speaking = false;
    /**
     * Non-null only while a long text is spoken in batches; its size tells onSpeechFinish which
     * utterance is the last.
     */
    private List<SpeechSynthesizeBag> pendingBags;
    /**
     * Time of the last retry in onError, used to allow at most one retry per 500 ms.
     */
    private long lastErrorTime = 0;
    private SpeechCallback listener;
    /**
     * Text of the latest speak call after stripping, kept so onError can replay it.
     */
    private String lastText;



    @Override
    public void onError(String s, SpeechError error) {
        FileLog.e("Tts", "onError:" + s + ":" + error);
        Log.d("TtsInstance", "onError:" + s + ":" + error);
        // A retry happens only if more than 500 ms have passed since the previous retry and the
        // network is available; otherwise the error goes straight to the listener.
        if (System.currentTimeMillis() - lastErrorTime > 500 && NetWorkUtils.isAvailable(mContext)) {
            lastErrorTime = System.currentTimeMillis();
            copyModelFiles();
            initSynthesizer();
            if (!TextUtils.isEmpty(lastText)) {
                // The listener is detached before stopSpeak so the caller gets no onStop for this
                // retry. It is then handed to speak, which attaches it again.
                SpeechCallback callback = listener;
                listener = null;
                stopSpeak();
                speak(lastText, callback);
                // Returning here keeps any pendingBags that the new speak call has just created.
                return;
            } else {
                if (listener != null) {
                    listener.onError();
                    listener = null;
                }
            }
        } else {
            if (listener != null) {
                listener.onError();
                listener = null;
            }
        }
        // The failed batch is abandoned, so a later onSpeechFinish treats the next utterance as a
        // single one.
        if(pendingBags != null){
            pendingBags = null;
        }
    }

    @Override
    public void onSpeechFinish(String s) {
        Log.d("TtsInstance","onSpeechFinish:" + s);
        // Utterance ids are batch indexes as strings. With three bags, ids 0 and 1 fail the size
        // check (3 > 1, 3 > 2), and only id 2 (3 <= 3) completes the playback. When pendingBags is
        // null, the short-circuit skips parsing and any finish completes the playback.
        if (pendingBags == null || pendingBags.size() <= Integer.parseInt(s) + 1) {
                if(pendingBags != null){
                    pendingBags = null;
                }
                speaking = false;
                Log.d("TAG", "播放完成");
                if (listener != null) {
                    listener.onSuccess();
                    listener = null;
                }
        }
    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {

    }

    @Override
    public void onSynthesizeStart(String s) {
        Log.d("TtsInstance","onSynthesizeStart:" + s);
        // Only the first utterance, id 0, sets speaking and fires onStart, so a batch reports a
        // single start; the ids must parse as integers.
        if (Integer.parseInt(s) == 0) {
            speaking = true;
            Log.d("TtsInstance","开始播放");
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

    }

    @Override
    public void onSynthesizeFinish(String s) {
        Log.d("TtsInstance","onSynthesizeFinish:" + s);
    }

    @Override
    public void onSpeechStart(String s) {
        FileLog.e("Tts", "onSpeechStart:" + s);
        Log.d("TtsInstance","onSpeechStart:" + s);
    }


    @Override
    public void initialize(Context context, boolean male, String speed, final SpeechCallback ttsCallback) {
        this.mContext = context;
        this.male = male;
        this.speed = speed;
        // Copying the models and authorizing run on the shared thread pool, so initialize returns
        // at once. onSuccess runs after initSynthesizer returns, whichever branch its
        // authorization took.
        ThreadPool.init().execute(new Runnable() {
            @Override
            public void run() {
                copyModelFiles();
                initSynthesizer();
                ttsCallback.onSuccess();
            }
        });

    }

    private void initSynthesizer() {
        // Reuses the SDK's singleton synthesizer and registers this object for its callbacks, so a
        // reinit after an error rebinds the same instance.
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(mContext);
        synthesizer.setSpeechSynthesizerListener(this);
        // 设置TEXT模型文件。
        if (male) {
            synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, modelDir + "/" + "br_lib_tts_bd_etts_text.dat");
        } else {
            synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, modelDir + "/" + "br_lib_tts_bd_etts_text.dat");
        }
        // The speech model and speaker follow the male flag: the male model with speaker 1, or the
        // female model with speaker 0. The text model is shared by both.
        synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, modelDir + "/" + (male ? "br_lib_tts_bd_etts_speech_male.dat" : "br_lib_tts_bd_etts_speech_female.dat"));
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, male ? "1" : "0");
        synthesizer.setAppId("YOUR_APP_ID");
        synthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, speed);
        synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE);
        synthesizer.setParam(SpeechSynthesizer.PARAM_VOCODER_OPTIM_LEVEL, "2");
        // 鉴权
        AuthInfo authInfo = synthesizer.auth(TtsMode.MIX);
        if (authInfo.isSuccess()) {
            synthesizer.initTts(TtsMode.MIX);
        } else {
            authInfo.getTtsError().getDetailMessage();
        }
    }

    @Override
    public void setMuted(boolean male) {
        // Stored so a later initSynthesizer rebuild keeps the chosen voice; the model is loaded
        // right away only if a synthesizer already exists.
        this.male = male;
        if (synthesizer != null) {
            if (male) {
                synthesizer.loadModel(modelDir + "/" + "br_lib_tts_bd_etts_speech_male.dat", modelDir + "/" + "br_lib_tts_bd_etts_text.dat");
                synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, modelDir + "/" + "br_lib_tts_bd_etts_speech_male.dat");
                synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "1");
            } else {
                synthesizer.loadModel(modelDir + "/" + "br_lib_tts_bd_etts_speech_female.dat", modelDir + "/" + "br_lib_tts_bd_etts_text.dat");
                synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, modelDir + "/" + "br_lib_tts_bd_etts_speech_female.dat");
                synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
            }
        }
    }

    @Override
    public void setLanguage(String lang) {
        // Rejects speeds outside 0 to 9, so 10 throws; a non-numeric string fails earlier, in
        // Integer.valueOf.
        if (Integer.valueOf(lang) < 0 || Integer.valueOf(lang) > 9) {
            throw new RuntimeException("取值范围[0,9]");
        }
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, lang);
        this.speed = lang;
    }

    private void ensureDirectory(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private void copyModelFiles() {
        if (modelDir == null)
            modelDir = Environment.getExternalStorageDirectory().toString() + "/Safety/gsjk/baiduTTS";
        ensureDirectory(modelDir);
        // For each model file, when checkFileMd5 returns true for the expected hash, the asset is
        // copied only if the file is missing; otherwise the file is rewritten from the assets.
        if (MD5Util.checkFileMd5("4b091f2a3d064a7ee85e0be8058f41e4", modelDir + "/" + "br_lib_tts_bd_etts_speech_female.dat"))
            copyAsset(false, "br_lib_tts_bd_etts_speech_female.dat", modelDir + "/" + "br_lib_tts_bd_etts_speech_female.dat");
        else
            copyAsset(true, "br_lib_tts_bd_etts_speech_female.dat", modelDir + "/" + "br_lib_tts_bd_etts_speech_female.dat");
        if (MD5Util.checkFileMd5("86e5e752ab806fcb5451c72bf618408b", modelDir + "/" + "br_lib_tts_bd_etts_speech_male.dat"))
            copyAsset(false, "br_lib_tts_bd_etts_speech_male.dat", modelDir + "/" + "br_lib_tts_bd_etts_speech_male.dat");
        else
            copyAsset(true, "br_lib_tts_bd_etts_speech_male.dat", modelDir + "/" + "br_lib_tts_bd_etts_speech_male.dat");
        if (MD5Util.checkFileMd5("12eb5c4a7385b8c3c230c7787a66a5a3", modelDir + "/" + "br_lib_tts_bd_etts_text.dat"))
            copyAsset(false, "br_lib_tts_bd_etts_text.dat", modelDir + "/" + "br_lib_tts_bd_etts_text.dat");
        else
            copyAsset(true, "br_lib_tts_bd_etts_text.dat", modelDir + "/" + "br_lib_tts_bd_etts_text.dat");
    }

    @Override
    public void speak(String text, SpeechCallback ttsCallback) {
        // Stopping first sends onStop to any previous listener and cancels its playback before the
        // new text starts.
        stopSpeak();
        FileLog.e("Tts","speak:" + text);
        if(!TextUtils.isEmpty(text) && !speaking) {
            // These substrings are removed wherever they occur, so "p150hello" becomes "hello";
            // lastText stores the stripped text.
            text = text.replaceAll("n2","").replaceAll("n1","").replaceAll("n0","").replaceAll("p150","");
            listener = ttsCallback;
            lastText = text;
            // Only the exact text 空的 is swapped for 添加, and lastText keeps 空的.
            if(!TextUtils.isEmpty(text) && text.equals("空的")){
                text = "添加";
            }
            int result;
            // Texts of 512 characters or more go out as 512-character bags with ids "0", "1" and
            // so on; a 1100-character text gives bags of 512, 512 and 76 characters.
            if (text.length() >= 512) {
                // 长文本按512字切分后批量合成
                pendingBags = new ArrayList<>();
                for (int i = 0; i * 512 < text.length(); i++) {
                    int end = (i + 1) * 512;
                    pendingBags.add(createBag(text.substring(i * 512, end > text.length() ? text.length() : end), String.valueOf(i)));
                }
                result = synthesizer.batchSpeak(pendingBags);
            } else {
                // Short texts are spoken in one call with two spaces appended, and pendingBags
                // stays null.
                result = synthesizer.speak(text + "  ");
            }
            // A negative SDK result triggers a model recopy and reinit, but the text itself is not
            // retried here.
            if(result < 0){
                copyModelFiles();
                initSynthesizer();
            }
        }
    }
    

    private SpeechSynthesizeBag createBag(String str, String id) {
        SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
        bag.setText(str);
        bag.setUtteranceId(id);
        return bag;
    }

    @Override
    public void stopSpeak() {
        FileLog.e("Tts","stopSpeak");

        // Cleared first, so isSpeaking reports false even before the SDK confirms the stop.
        speaking = false;
        if (synthesizer != null)
            synthesizer.stop();
        if (listener != null) {
            listener.onStop();
        }
        if(pendingBags != null){
            pendingBags = null;
        }
        listener = null;
    }

    @Override
    public boolean isSpeaking() {
        return speaking;
    }

    @Override
    public boolean isReady() {
        // Returns true whether or not initialization has finished; TtsManager.isInitialized
        // reports that state instead.
        return true;
    }

    private void copyAsset(boolean logTive, String src, String dst) {
        InputStream is = null;
        FileOutputStream fos = null;
        File file = new File(dst);
        // With logTive false an existing file is kept; with logTive true it is overwritten.
        if (!logTive && file.exists()) return;
        try {
            is = mContext.getResources().getAssets().open(src);
            fos = new FileOutputStream(dst);
            byte[] buffer = new byte[1024];
            int size;
            // read returns -1 at the end of the stream, which ends the loop; if an exception
            // occurs, the partly written file stays on disk.
            while ((size = is.read(buffer, 0, 1024)) >= 0) {
                fos.write(buffer, 0, size);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
