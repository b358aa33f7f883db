// Stand-in for the Unity engine's player. Messages for the game's scripts and the pause state
// are handed on as log lines: tag "Unity" with "<object> <method> <payload>", and tag
// "UnityPlayer" with "pause" or "resume".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + " " + method + " " + message);
    }

    public void pause() {
        Log.i("UnityPlayer", "pause");
    }

    public void resume() {
        Log.i("UnityPlayer", "resume");
    }
}
