/*
 * Declares a custom Android view whose drawing only defers to the base View, so it paints nothing
 * of its own.
 */
package com.solrelor.msdk.member.views;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class LoginView extends View {
    public LoginView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
