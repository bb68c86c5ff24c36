/*
 * Captures a context, a string resource id and a duration, and shows the Toast only when run, so
 * the call can be handed to the main thread.
 */
package com.galvafen.sdk.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 在主线程显示字符串资源的 Toast。
 */
class ResourceToastTask implements Runnable {

	private final Context context;
	private final int resId;
	private final int duration;

	ResourceToastTask(Context context, int resId, int duration) {
		this.context = context;
		this.resId = resId;
		this.duration = duration;
	}

	@Override
	public void run() {
		Toast.makeText(context, resId, duration).show();
	}
}
