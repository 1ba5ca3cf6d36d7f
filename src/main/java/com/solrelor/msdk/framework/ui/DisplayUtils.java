/*
 * Gets the default Display from the given context's WindowManager service.
 */
package com.solrelor.msdk.framework.ui;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
	public static Display getDeviceDisplay(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay();
	}
}
