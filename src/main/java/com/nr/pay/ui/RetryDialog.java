/*
 * A modal dialog shows a title and tip text with confirm, cancel and close controls, and reports
 * the user's choice to an OnCheckListener. Either constructor inflates the layout, sizes the
 * window and then runs init, which looks up the views before attaching the click handlers that use
 * them. Callers register a listener with setChecklistener and then call show(tips, title). Each
 * tap dismisses the dialog before notifying the listener, and the close icon is treated the same
 * as cancel.
 */
package com.nr.pay.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nr.datalog.R;

public class RetryDialog extends Dialog {
    private Button buttonCancel;
    private Button buttonClick;
    private ImageView close;
    private TextView mTvShowTips;
    private TextView mTvTitle;
    private OnCheckListener mListener;

    /**
     * The window fills its full width and height, with content anchored to the bottom edge.
     */
    public RetryDialog(Context context) {
        super(context, R.style.dialog_normal);
        setContentView(R.layout.layout_retry_dialog);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.BOTTOM;
            }

        }
        init();
    }

    /**
     * type is used directly as the window gravity, so callers pass a Gravity constant such as
     * Gravity.CENTER. Height wraps the content here instead of filling the window.
     */
    public RetryDialog(Context context, int type) {
        super(context, R.style.dialog_normal);
        setContentView(R.layout.layout_retry_dialog);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                params.gravity = type;
            }

        }
        init();
    }

    /**
     * initView must run before setListener, because the handlers are attached to the buttons it
     * looks up and would otherwise be set on null fields.
     */
    private void init() {
        initView();
        initData();
        setListener();
    }

    private void initData() {
        // Back press and outside taps cannot close the dialog, so the only ways out are the three
        // controls.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initView() {
        buttonClick = (Button) findViewById(R.id.button_click);
        buttonCancel = (Button) findViewById(R.id.button_cancel);
        mTvShowTips = (TextView) findViewById(R.id.textview_show_tips);
        mTvTitle = (TextView) findViewById(R.id.tips_title);
        close = findViewById(R.id.retry_close);
    }

    /**
     * setChecklistener must have been called first, since mListener is used here without a null
     * check.
     */
    private void onCancel() {
        dismiss();
        mListener.clickCancel();
    }

    private void onSure() {
        dismiss();
        mListener.clickConfirm();
    }

    private void setListener() {
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        buttonClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSure();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
    }

    public void setChecklistener(OnCheckListener listener) {
        this.mListener = listener;
    }

    /**
     * Both texts are set before the dialog is shown. Any exception thrown by show is printed and
     * not passed on to the caller.
     */
    public void show(String tips,String title) {
        mTvShowTips.setText(tips);
        mTvTitle.setText(title);
        try {
            this.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnCheckListener {
        void clickCancel();

        void clickConfirm();
    }
}
