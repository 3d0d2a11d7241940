// Stand-in for the Sobot support SDK's leave-a-message screen: shows which app and user it was opened for.
package com.sobot.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SupportActivity extends Activity {
    public static final String EXTRA_APP_KEY = "app_key";
    public static final String EXTRA_PARTNER_ID = "partnerid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("Leave a message\napp: " + getIntent().getStringExtra(EXTRA_APP_KEY)
                + "\nuser: " + getIntent().getStringExtra(EXTRA_PARTNER_ID));
        setContentView(view);
    }
}
