/*
 * Captures a context, a text and a duration, and shows the Toast only when run, so the call can be
 * handed to the main thread.
 */
package com.galvafen.sdk.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 在主线程显示文本 Toast。
 */
class TextToastTask implements Runnable {

	private final Context context;
	private final String text;
	private final int duration;

	TextToastTask(Context context, String text, int duration) {
		this.context = context;
		this.text = text;
		this.duration = duration;
	}

	@Override
	public void run() {
		Toast.makeText(context, text, duration).show();
	}
}
