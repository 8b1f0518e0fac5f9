// Stand-in for the Unity engine's player class (the host game). The engine side is absent here, so a
// message sent to it is written to the log under tag "Unity" as gameObject.method(message).
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
