/*
 * A ProgressBar with only the two-argument constructor, which is the one used when the view is
 * inflated from layout XML.
 */
package com.nr.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Loading indicator of layout_status_dialog.
 */
public class CommonLoading extends ProgressBar {
    public CommonLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
