/*
 * Wraps android.util.Log with one fixed tag and turns null messages into the text "null". When
 * DEBUG is on, the tag is replaced by the caller's file, line and method. Info messages over 4000
 * characters are cut by getLogs into 4000-character pieces and logged one piece at a time.
 */
package com.garvanex.update;

import android.util.Log;

/**
 * log 类
 */
public final class MyLog {

	public static final String TAG = "appinterface-v2";
	/**
	 * Evaluated once when the class loads; later changes to the tag's log level do not affect it.
	 */
	private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

	private static String getFileLineMethod() {
		// Stack index 2 skips this method and the MyLog method that called it, landing on that
		// method's caller; this holds only when called directly from v, d, i, w or e.
		StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];
		StringBuffer toStringBuffer = new StringBuffer(TAG).append(" : ").append(traceElement.getFileName()).append(" | ")
				.append(traceElement.getLineNumber()).append(" | ").append(traceElement.getMethodName()).append("() ");
		return toStringBuffer.toString();
	}

	public static void v(String info) {
		if (info == null){
			info = "null";
		}

		if(DEBUG){
			Log.v(getFileLineMethod(), info);
		}else{
			Log.v(TAG, info);
		}
	}

	public static void d(String info) {
		if (info == null){
			info = "null";
		}

		if(DEBUG){
			Log.d(getFileLineMethod(), info);
		}else{
			Log.d(TAG, info);
		}

	}

	public static void i(String info) {
		if (info == null){
			info = "null";
		}
		if(DEBUG){
			if (info.length() > 4000) {
				String[] logs = getLogs(info);
				if (logs != null) {
					for (String log : logs) {
						if(log != null){
							Log.i(getFileLineMethod(), log);
						}
					}
					return;
				}
			} else {
				Log.i(getFileLineMethod(), info);
			}
		}else{
			if (info.length() > 4000) {
				String[] logs = getLogs(info);
				if (logs != null) {
					for (String log : logs) {
						if(log != null){
							Log.i(TAG, log);
						}
					}
					return;
				}
			} else {
				Log.i(TAG, info);
			}
		}
	}

	/**
	 * 将log信息拆分成数组
	 */
	private static String[] getLogs(String info){
		if (info != null && !info.isEmpty()) {
			int strLength = info.length();
			// Example: 9000 characters gives 2 full pieces and 1000 left over, so the pieces are
			// [0,4000), [4000,8000) and [8000,9000). With exactly 8000 characters the remainder is
			// 0 and the last slot stays null, which is why i skips null entries.
			int logItem = strLength / (4000);
			int remainLength = strLength % (4000);
			int start = 0, end = 0;
			String[] logs = new String[logItem + 1];
			for (int i = 1; i < logItem + 1; i++) {
				start = end;
				end = i * (4000);
				logs[i - 1] = info.substring(start, end);
			}

			if (remainLength > 0) {
				logs[logs.length - 1] = info.substring(end, end + remainLength);
			}

			return logs;
		}

		return new String[]{"null"};
	}
	public static void w(String info) {
		if (info == null){
			info = "null";
		}

		if(DEBUG){
			Log.w(getFileLineMethod(), info);
		}else{
			Log.w(TAG, info);
		}
	}

	public static void e(String info) {
		if (info == null){
			info = "null";
		}

		if(DEBUG){
			Log.e(getFileLineMethod(), info);
		}else{
			Log.e(TAG, info);
		}

	}
}
