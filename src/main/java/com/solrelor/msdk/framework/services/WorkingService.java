/*
 * Bare Android service that does not support binding, since onBind returns null.
 */
package com.solrelor.msdk.framework.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WorkingService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
