/*
 * Base activity for the SDK's screens. On create it hides the title bar and locks orientation to
 * the current rotation. In landscape it narrows the window to the display's shorter side. Each
 * lifecycle callback is forwarded to AppFlyerContext. The WorkContext singleton and its
 * ActivityContext are fetched lazily and cached, and subclasses reach them through the protected
 * getters. setWidthResponsedEnable must be called before onStart to stop the width change on that
 * start.
 */
package com.solrelor.msdk.framework.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.core.IWorkContext;
import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.widgets.appsflyer.AppFlyerContext;

public abstract class TDBaseActivity extends FragmentActivity {
    private static final String TAG = "BaseAct_Tag";
    /**
     * Defaults to true, so every subclass gets the landscape width change unless it opts out.
     */
    private boolean widthResponsedEnabled = true;
    private ActivityContext _activityContext;
    private WorkContext _workContext;

    /**
     * If you don't want to use the method to make the activity adapt to the landscape mode
     */
    protected void setWidthResponsedEnable(boolean enable){
        this.widthResponsedEnabled = enable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and before any setContentView, because window features
        // cannot be requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Locks orientation on every create, so rotating the device afterward does not rotate this
        // screen.
        lockScreenOrientation();
        AppFlyerContext.getInstance().onLauncherActivityCreated(this);
    }

    protected IWorkContext getWorkContext() {
        if (null == this._workContext) {
            this._workContext = WorkContext.getInstance();
        }
        return this._workContext;
    }

    @Override
    protected void onStart() {
        // Runs before super.onStart on each start, and also on onNewIntent, so a reused activity
        // gets the width reapplied.
        if(widthResponsedEnabled){
            setWidthResponsed();
        }
        super.onStart();
        AppFlyerContext.getInstance().onActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppFlyerContext.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppFlyerContext.getInstance().onActivityPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppFlyerContext.getInstance().onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(widthResponsedEnabled){
            setWidthResponsed();
        }
    }

    protected ActivityContext getActivityContext() {
        if (null == this._activityContext) {
            // Casts to WorkContext because ActivityContext is reached through that concrete class
            // rather than through IWorkContext.
            this._activityContext = ((WorkContext) getWorkContext())
                    .getActivityContext();
        }
        return this._activityContext;
    }

    protected IIdentity getLoggedAccount() {
        return getWorkContext().getLoggedAccount();
    }

    protected void hideSoftInput(View view) {
        if (null != view) {
            // Hides the keyboard only when the input method manager reports it is active; a null
            // view is ignored.
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputManager && inputManager.isActive()) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    protected int getResourseIdByName(String resType, String name) {
        // Uses the main activity's package name, not this activity's own, when resolving resource
        // ids.
        Activity activity = getActivityContext().getMainActivity();
        String packageName = activity.getPackageName();
        return Resource.getResourseIdByName(packageName, resType, name);
    }

    /**
     * 判断当前屏幕模式
     */
    protected boolean isScreenOriatationPortrait() {
        return getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 根据屏幕模式设置窗口响应
     */
    protected void setWidthResponsed() {
        // In landscape the window width is set to the display height. For example, on a 1920 by
        // 1080 landscape display the window becomes 1080 wide, which is the portrait width.
        // Portrait mode leaves the window unchanged.
        if (!isScreenOriatationPortrait()) {
            Log.d(TAG, "isScreenOriatationPortrait" + isScreenOriatationPortrait());
            WindowManager.LayoutParams windowLay = getWindow().getAttributes();
            windowLay.width = getWindowManager().getDefaultDisplay().getHeight();
            getWindow().setAttributes(windowLay);
        }
    }

    /**
     * 根据屏幕模式设置窗口响应
     */
    protected void setDialogWidthResponsed(Dialog dialog) {
        if (!isScreenOriatationPortrait()) {
            Log.d(TAG, "isScreenOriatationPortrait" + isScreenOriatationPortrait());
            WindowManager.LayoutParams windowDialogLay = dialog.getWindow().getAttributes();
            // Same sizing as setWidthResponsed, applied to the dialog's own window; the dialog
            // must already have a window.
            windowDialogLay.width = getWindowManager().getDefaultDisplay().getHeight();
            dialog.getWindow().setAttributes(windowDialogLay);
        }
    }

    /**
     * 设置屏幕方向
     */
    protected void lockScreenOrientation() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Rotation is measured from the display's natural orientation. ROTATION_90 maps to
        // landscape and ROTATION_270 to reverse landscape. ROTATION_180 and ROTATION_0 both map to
        // plain portrait.
        int rotation = wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                Log.d(TAG, "lockScreenOrientation is ROTATION_90");
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_270:
                Log.d(TAG, "lockScreenOrientation is ROTATION_270");
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case Surface.ROTATION_180:
                Log.d(TAG, "lockScreenOrientation is ROTATION_180");
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                Log.d(TAG, "lockScreenOrientation is default");
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }
}
