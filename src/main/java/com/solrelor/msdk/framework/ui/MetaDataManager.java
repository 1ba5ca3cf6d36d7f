/*
 * Reads the meta-data Bundle declared in the manifest for the application, an activity, a service
 * or a broadcast receiver. Each method builds a component reference, asks PackageManager with
 * GET_META_DATA, and returns the Bundle or null. The application, service and receiver lookups
 * depend on ActivityContext.init having set the main activity.
 */
package com.solrelor.msdk.framework.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

public class MetaDataManager {
	private ActivityContext _activityContext;

	public MetaDataManager(ActivityContext activityContext) {
		this._activityContext = activityContext;
	}

	/**
	 * Uses the main activity's package name, so the result reflects that package's manifest.
	 * Returns null when the package is not found or declares no meta-data.
	 */
	public Bundle getApplicationMetaData() {
		Bundle metaData = null;
		String packageName = this._activityContext.getMainActivity()
				.getPackageName();
		PackageManager packageManager = this._activityContext.getMainActivity()
				.getApplicationContext().getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			// GET_META_DATA is needed; without it, ApplicationInfo.metaData is not filled in.
			appInfo = packageManager.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (appInfo != null) {
			metaData = appInfo.metaData;
		}
		return metaData;
	}

	/**
	 * Looks up the activity passed in rather than the main activity, so it works for any activity
	 * in the app.
	 */
	public Bundle getActivityMetaData(Activity activity) {
		Bundle metaData = null;
		ComponentName cn = activity.getComponentName();
		PackageManager packageManager = activity.getPackageManager();
		ActivityInfo activityInfo = null;
		try {
			activityInfo = packageManager.getActivityInfo(cn,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (activityInfo != null) {
			metaData = activityInfo.metaData;
		}
		return metaData;
	}

	/**
	 * Resolves serviceClass within the main activity's package. Returns null if the service is not
	 * declared in the manifest, because NameNotFoundException is only printed.
	 */
	public Bundle getServiceMetaData(Class serviceClass) {
		Bundle metaData = null;
		Activity activity = this._activityContext.getMainActivity();
		ComponentName cn = new ComponentName(activity, serviceClass);
		PackageManager packageManager = activity.getPackageManager();
		ServiceInfo serviceInfo = null;
		try {
			serviceInfo = packageManager.getServiceInfo(cn,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (serviceInfo != null) {
			metaData = serviceInfo.metaData;
		}
		return metaData;
	}

	/**
	 * Receiver info comes back as an ActivityInfo. Returns null when the receiver is undeclared or
	 * has no meta-data.
	 */
	public Bundle getReceiverMetaData(Class receiverClass) {
		Bundle metaData = null;
		Activity activity = this._activityContext.getMainActivity();
		ComponentName cn = new ComponentName(activity, receiverClass);
		PackageManager packageManager = activity.getPackageManager();
		ActivityInfo receiverInfo = null;
		try {
			receiverInfo = packageManager.getReceiverInfo(cn,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (receiverInfo != null) {
			metaData = receiverInfo.metaData;
		}
		return metaData;
	}
}
