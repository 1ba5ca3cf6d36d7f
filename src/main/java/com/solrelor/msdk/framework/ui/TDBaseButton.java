/*
 * Button subclass that only forwards each standard View constructor to Button. Keeping all four
 * constructors lets it be created in code or inflated from layout XML with styles.
 */
package com.solrelor.msdk.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TDBaseButton extends Button {
    public TDBaseButton(Context context) {
        super(context);
    }

    public TDBaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDBaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Button's four-argument constructor exists only from API level 21, so this overload must not
     * be called on older devices.
     */
    public TDBaseButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
}
