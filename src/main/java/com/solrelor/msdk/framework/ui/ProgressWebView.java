/*
 * Extends WebView with a horizontal ProgressBar that is added as a child view, and sets a
 * WebChromeClient that copies each page-load progress value into that bar.
 */
package com.solrelor.msdk.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top that follows page loading.
 */
public class ProgressWebView extends WebView {

    private ProgressBar mProgressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView is an AbsoluteLayout, so these LayoutParams give the bar the full width, a
        // height of 8 pixels and a position of x 0, y 0, over the top edge of the page.
        addView(mProgressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8, 0, 0));
        // A later setWebChromeClient call on this view replaces this client, and the bar then no
        // longer follows progress.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Nothing else hides the bar, so it keeps its last value after a load until this is called.
     */
    public void hideProgressBar() {
        mProgressBar.setVisibility(GONE);
    }
}
