/*
 * A full-screen, centred dialog holds a loading indicator and a status text view. Neither back
 * press nor outside taps can dismiss it. The constructor inflates the layout and sizes the window.
 * It then finds the views by id and applies the cancel settings.
 */
package com.nr.pay.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nr.datalog.R;
import com.nr.pay.view.CommonLoading;

/**
 * 显示加载中的dialog
 */
public class StatusDialog extends Dialog {
    private CommonLoading mIndicatorView;
    private TextView mStatus;
    public StatusDialog(Context context) {
        super(context, R.style.dialog_normal);
        setContentView(R.layout.layout_status_dialog);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                // Matching the parent in both directions with centre gravity covers the whole
                // screen, so the layout itself decides where the indicator sits.
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;
            }
        }
        init();
    }

    private void init() {
        initView();

        initData();

        setListener();
    }

    public void initData() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * findViewById returns null when the layout has no view with that id.
     */
    public void initView() {
        mIndicatorView = findViewById(R.id.loading);
        mStatus = findViewById(R.id.tvStatus);
    }

    public void setListener() {

    }

    public void changeStatus(String text) {
    }

}
