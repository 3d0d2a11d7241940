// Stand-in for the Unity engine's host class (com.unity3d.player.UnityPlayer): the game's current activity
// and the channel by which Java answers the game. Each message is printed as one line and kept in order.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    /**
     * Every message sent to the game, in order, as {object, method, message}.
     */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String object, String method, String message) {
        synchronized (messages) {
            System.out.println("UnitySendMessage " + object + "." + method + ": " + message);
            messages.add(new String[]{object, method, message});
        }
    }
}
