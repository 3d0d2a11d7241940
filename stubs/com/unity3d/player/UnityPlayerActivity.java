// Stand-in for the Unity engine's host activity (com.unity3d.player.UnityPlayerActivity): the activity the
// game runs in; it becomes UnityPlayer.currentActivity when created, and a new Intent becomes its intent.
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
