// Stand-in for the Unity player (com.unity3d.player.UnityPlayer), which cannot run here.
// It keeps the current activity and prints each message the game would receive.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Prints one line: "UnitySendMessage <object> <method> <text>". */
    public static void UnitySendMessage(String object, String method, String text) {
        System.out.println("UnitySendMessage " + object + " " + method + " " + text);
    }
}
