/*
 * Writes tagged messages to the Android log at info or error level. When the static handler is
 * non-null, each message is also sent to it as a Message whose obj is "[TYPE]" plus the message
 * and a newline.
 */
package com.ralnevex.recognize.log;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 日志打印。
 * 
 *
 */
public class LogUtil {
	
	//日志消息的接收方
	private static Handler handler = null;

	/**
	 * 一般信息
	 */
	public static void info(String tag, String msg) {
		print("INFO", tag, msg);
	}

	/**
	 * 错误信息
	 */
	public static void error(String tag, String msg) {
		print("ERROR", tag, msg);
	}

	/**
	 * 打印日志
	 */
	private static void print(String type, String tag, String msg) {
		if (type.equals("INFO")) {
			Log.i(tag, msg);

		} else if (type.equals("ERROR")) {
			Log.e(tag, msg);
		}
		if(null != handler){
			Message m = Message.obtain();
			m.obj = "[" + type + "]" + msg + "\n";
			handler.sendMessage(m);
		}
				
	}

}
