/*
 * Shows a fixed terms-of-service text document in a progress web view with JavaScript turned off.
 * A WebViewClient keeps every link inside the view and drives one shared progress dialog. The
 * dialog is shown on each page start and dismissed when the page finishes or fails to load. On a
 * load error, the error description is also shown in a message box.
 */
package com.solrelor.msdk.member.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrelor.msdk.framework.ui.MessageBox;
import com.solrelor.msdk.framework.ui.ProgressWebView;
import com.solrelor.msdk.framework.ui.TDBaseActivity;

public class TermsOfServiceActivity extends TDBaseActivity {
    private static final String TAG = "ComplianceAct_Tag";
    private ProgressWebView webview;
    private ProgressDialog loadingProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View viewWraper = getLayoutInflater().inflate(getResourseIdByName("layout", "td_blank"), null);
        getLayoutInflater().inflate(getResourseIdByName("layout", "td_activity_terms_of_service"), (ViewGroup) viewWraper);

        setContentView(viewWraper);

        setWidthResponsedEnable(false);

        initView();
    }

    private void initView() {
        this.webview = (ProgressWebView) findViewById(getResourseIdByName("id", "webview"));
        WebSettings webSettings = webview.getSettings();
        // With JavaScript off, the document and any page reached through its links render without
        // running scripts.
        webSettings.setJavaScriptEnabled(false);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading");
                Log.d(TAG, "url is " + url);
                // Loading the link in this same view and returning true keeps navigation inside
                // the activity instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "onPageStarted");
                Log.d(TAG, "url is " + url);

                // Only one dialog is ever created. A later page start shows it again instead of
                // stacking new dialogs.
                if (loadingProgress == null) {
                    loadingProgress = ProgressDialog.show(TermsOfServiceActivity.this, null, "Loading...");
                    loadingProgress.setCancelable(true);
                } else {
                    loadingProgress.show();
                }

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished");
                Log.d(TAG, "url is " + url);
                // The dialog is dismissed but not set to null, so a later page start shows the same
                // dialog again.
                if (loadingProgress != null) {
                    loadingProgress.dismiss();
                    // The web view's own progress bar is hidden only here, inside the dialog
                    // check. The error path dismisses the dialog but leaves the bar as it is.
                    webview.hideProgressBar();
                }

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d(TAG, "onReceivedError");
                Log.d(TAG, "url is " + failingUrl);
                Log.d("onReceivedError_Tag", "errorCode=" + errorCode + ";description=" + description + ";failingUrl="
                        + failingUrl);
                if (loadingProgress != null) {
                    loadingProgress.dismiss();
                }

                // The error description comes straight from the web view and is shown over the
                // page, which stays open so the user can close it.
                MessageBox.show(TermsOfServiceActivity.this, description);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        webview.loadUrl("https://policy.example/Compliance_for_using_product.txt");
    }

    public void onClose(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back only delegates to the base class behaviour. No cancel or result is reported from
        // this screen.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the reused dialog if the activity is destroyed while a page is still loading.
        if (loadingProgress != null) loadingProgress.dismiss();
        super.onDestroy();
    }
}
