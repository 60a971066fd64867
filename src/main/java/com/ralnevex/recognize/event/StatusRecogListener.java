/*
 * Default RecogListener that tracks engine progress in the protected int status, for subclasses to
 * read or extend by overriding. Status starts at 2 and moves to 3 on ready, 4 on begin and 5 on
 * end. Partial-final, final, text and error results set it to 6, long-speech finish sets 7, and
 * exit returns it to 2. Provisional results, load and unload leave it unchanged, and the volume
 * and audio callbacks only log.
 */
package com.ralnevex.recognize.event;

import android.util.Log;

import com.ralnevex.recognize.speech.result.RecognizeResult;

/**
 * 
 * 该状态监听类作用为给之少使用者侧重管理识别状态提供默认方法。
 * 该类默认状态为内部状态。如果使用者有事件监听工作。建议继承这类实现方法，并在合适的地方调用相关方法。
 */
public class StatusRecogListener implements RecogListener{
   
	
	/**
	 * 当前状态值。状态值为引擎的事件回调描述。
	 */
	protected int status = 2;
	
	@Override
	public void onReady() {
		status = 3;
		
	}

	@Override
	public void onBegin() {
		status = 4;
		
	}

	@Override
	public void onEnd() {
		status = 5;
		
	}

	@Override
	public void onPartialResult(String[] results, RecognizeResult result) {
		status = 6;
		
	}
	
	@Override
	public void onProvisionalResult(String[] results, RecognizeResult result) {
		
	}

	@Override
	public void onFinalResult(RecognizeResult result) {
		status = 6;
		
	}

	@Override
	public void onError(int errorCode, int subErrorCode, String descMessage, RecognizeResult result) {
		status = 6;
		
	}

	@Override
	public void onLongSpeechFinish() {
		status = 7;
		
	}

	@Override
	public void onLoaded() {
		
	}
	
	@Override
	public void onVolumeChanged(int percent, int volume) {
		Log.i("StatusRecogListener", "音量百分比" + percent + " ; 音量" +volume );
		
	}

	@Override
	public void onAudioData(byte[] data, int offset, int length) {
		
		// Copies only when data is not exactly the valid bytes. For example, offset 4 and length
		// 10 in a 20-byte array give a new 10-byte buffer; the copy is local, and only its length
		// is logged.
		if(offset != 0 || data.length != length){
			//如果数据量相同，可以直接使用，不用拷贝了。
			byte[] buffer = new byte[length];
			System.arraycopy(data, offset, buffer, 0, length);
			data = buffer;
		}
		
		Log.i("StatusRecogListener", "音频数据回调, length:" + data.length);
		
	}

	@Override
	public void onExit() {
		status = 2;
		
	}

	@Override
	public void onPartialText(String text) {
		status = 6;
		
	}

	@Override
	public void onUnloaded() {
		
		
	}

}
