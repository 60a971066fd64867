package com.ralnevex.recognize.event;

import com.ralnevex.recognize.speech.result.RecognizeResult;

/**
 * 语音事件，录音事件，给调用者二次监听使用。
 * 该接口给调用者屏蔽掉了json解析的细节
 * 并将识别结果转换成对象RecognizeResult
 * 
 */
public interface RecogListener {
	
	/**
	 * <br>错误回调，识别引擎回调asr.finish ， 并且识别结果包含error即回调该方法。
	 * @param error 返回的数字错误码。
	 * @param subError 子错误码。
	 * @param desc 文字描述。
	 * @param result 识别结果对象。
	 */
	void onError(int error, int subError, String desc, RecognizeResult result);
	
	/**
	 * 长语音识别结束事件，对应引擎回调asr.long-speech.finish。
	 */
	void onLongSpeechFinish();
	
	/**
	 * 引擎加载完成，对应会调用asr.loaded。
	 */
	void onLoaded();
	
	/**
	 * 对应 引擎回调的asr.ready事件，表示识别引擎准备完毕。
	 */
	void onReady();
	
	/**
	 * 开始说话了，对应引擎回调asr.begin事件。
	 */
	void onBegin();
	
	/**
	 * 结束时调用，对应asr.end，表示判断已经结束说话。
	 */
	void onEnd();
	
	/**
	 * 引擎退出，该事件对应引擎回调asr.exit
	 */
	void onExit();
	
	/**
	 * 对应引擎回调asr.unloaded。
	 */
	void onUnloaded();
	
	/**
	 * 引擎回调音量变化，对应asr.volume。
	 * @param volumePercent 音量百分比。
	 * @param volume 音量。
	 */
	void onVolumeChanged(int volumePercent, int volume);
	
	/**
	 * 引擎回调音频数据，对应asr.audio。
	 * @param data 音频数据
	 * @param offset 数据偏移
	 * @param length 有效长度
	 */
	void onAudioData(byte[] data, int offset, int length);
	
	/**
	 * 语义解析结果文本，来自asr.partial回调的二进制数据
	 */
	void onPartialText(String jsonText);
	
	/**
	 * 暂时性文字结果
	 * @param results 本次结果的所有可能的文字列表
	 * @param result 本次返回所有参数包括错误等
	 */
	void onProvisionalResult(String[] results, RecognizeResult result);
	
	/**
	 * asr.partial回调中的最终识别结果。
	 * @param results 本次结果的所有可能的文字列表
	 * @param result 本次返回所有参数包括错误等
	 */
	void onPartialResult(String[] results, RecognizeResult result);
	
	/**
	 * 识别结束（asr.finish）且没有错误时回调。
	 * 该数据已经解析过json数据。
	 * @param result 数据封装到result对象中了。
	 */
	void onFinalResult(RecognizeResult result);

}
