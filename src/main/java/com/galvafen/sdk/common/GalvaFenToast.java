/*
 * Shows toasts for an activity by handing a text task or a string-resource task to
 * AndroidUiExecutorUtils. The task is bound to the activity's Application rather than the activity
 * itself. The public long and short methods only fix the duration, and a null activity makes every
 * call return silently.
 */
package com.galvafen.sdk.common;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.galvafen.sdk.common.utils.AndroidUiExecutorUtils;

public class GalvaFenToast {

	private static void showToast(Activity activity, final int resId, final int duration){
		if(activity == null){
			return;
		}
		// Only the Application is passed on, so the task holds no reference to the activity.
		Application app = activity.getApplication();
		AndroidUiExecutorUtils.execute(new ResourceToastTask(app, resId, duration));
	}
	private static void showToast(Activity activity, final String text, final int duration){
		if(activity == null){
			return;
		}
		Application app = activity.getApplication();
		AndroidUiExecutorUtils.execute(new TextToastTask(app, text, duration));
	}

	/**
	 *
	 * @param activity
	 * @param resId 要显示的字符串资源ID
	 */
	public static void showToastLong(Activity activity, int resId){
		showToast(activity, resId, Toast.LENGTH_LONG);
	}
	public static void showToastLong(Activity activity, String text){
		showToast(activity, text, Toast.LENGTH_LONG);
	}

	public static void showToastShort(Activity activity, int resId){
		showToast(activity, resId, Toast.LENGTH_SHORT);
	}
	public static void showToastShort(Activity activity, String text){
		showToast(activity, text, Toast.LENGTH_SHORT);
	}

}
