/*
 * Receives raw speech-recognition engine events through the EventListener callback and turns each
 * into a typed call on the RecogListener given at construction. onEvent compares the event name
 * against a fixed set of "asr." names. Result events are parsed into RecognizeResult objects,
 * volume events into a private VolumeInfo, and audio bytes are passed on with their offset and
 * length. Names outside that set are logged and otherwise ignored.
 */
package com.ralnevex.recognize.event;

import android.util.Log;

import com.baidu.speech.EventListener;
import com.ralnevex.recognize.log.LogUtil;
import com.ralnevex.recognize.speech.result.RecognizeResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>语音识别引擎的事件监听类，负责接收引擎中抛出来的事件。
 * 该类已经作了json数据的预处理。
 * 
 *
 */
public class RecogEventAdapter implements EventListener{
	
	/**
	 * Receives every translated callback; it is set once by the constructor and is not checked for
	 * null.
	 */
	private RecogListener listener;
	
	
	public RecogEventAdapter(RecogListener recogListener){
		listener = recogListener;
	}

	/* 
    * @Given: 事件名
    * @Given: 事件参数
    * @Given: 二进制音频数据
    * @Given: 消息偏移
    * @Given: 有效长度，
	*/
	@Override
	public void onEvent(String name, String params, byte[] data, int start, int length) {
		// Every event, including names handled by no branch below, is logged with its raw params
		// string.
		Log.i("RecogEventAdapter", "name:" + name + "; params:" + params);
		
		if(name.equals("asr.loaded")){
			listener.onLoaded();
			
		} else if(name.equals("asr.unloaded")){
			listener.onUnloaded();
			
		}else if (name.equals("asr.ready")) {
			listener.onReady();
			
		} else if (name.equals("asr.begin")) {
			listener.onBegin();
		} else if (name.equals("asr.end")) {
			listener.onEnd();
		} else if (name.equals("asr.partial")) {
			// 识别相关的结果都在这里
			RecognizeResult result = RecognizeResult.parse(params);
			String[] results = result.getResults();
			// The flags are tested in this order, so a result that is both final and partial goes
			// to onPartialResult only, and one matching none of the three produces no callback.
			if (result.isFinalResult()) {
				listener.onPartialResult(results, result);
			} else if (result.isPartialResult()) {
				listener.onProvisionalResult(results, result);
			} else if (result.isNluResult()) {
				// 语义结果在二进制数据中
				String text = new String(data, start, length);
				listener.onPartialText(text);
			}
		} else if (name.equals("asr.finish")) {
			// 识别结束， 最终识别结果或可能的错误
			RecognizeResult vo = RecognizeResult.parse(params);
			// A finish payload carrying an error goes to onError with its codes and description;
			// only an error-free finish reaches onFinalResult.
			if(vo.hasError()){
				int error = vo.getError();
				int subError = vo.getSubErrorCode();
				LogUtil.error("RecogEventAdapter", "asr error:" + params);
				listener.onError(error, subError, vo.getDesc(), vo);
			}else{
				//最终标志
				listener.onFinalResult(vo);
			}
		} else if (name.equals("asr.long-speech.finish")) {
			// 长语音情况下 识别引擎结束回调
			listener.onLongSpeechFinish();
		} else if (name.equals("asr.exit")) {
			// 识别引擎退出
			listener.onExit();
		} else if (name.equals("asr.volume")) {
			// If the volume JSON cannot be read, the listener still gets called, with -1 for the
			// missing values.
			VolumeInfo vo = parseVolume(params);
			listener.onVolumeChanged(vo.volumePercent, vo.volume);
		} else if (name.equals("asr.audio")) {
			
			// A mismatch is only logged; the listener still receives the same data, start and
			// length.
			if (data.length != length) {
				LogUtil.error("RecogEventAdapter", "internal error: asr.audio callback data length is not equal to length param");
			}
			listener.onAudioData(data, start, length);
		}

	}
	
	/**
	 * Reads the volume-percent key first and then volume; a parse failure stops at that point and
	 * keeps -1 for whatever was not read. For example, with volume-percent 40 and no volume key,
	 * the result is 40 and -1.
	 */
	private VolumeInfo parseVolume(String params){
		VolumeInfo vo = new VolumeInfo();
		vo.rawJson = params;
		JSONObject obj;
		try {
			obj = new JSONObject(params);
			vo.volumePercent = obj.getInt("volume-percent");
			vo.volume = obj.getInt("volume");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vo;
		
	}
	
	/**
	 * rawJson keeps the original params string alongside the two parsed values.
	 */
	private class VolumeInfo{
		private String rawJson;
		
		private int volumePercent = -1;
		private int volume = -1;
		
	}

}
