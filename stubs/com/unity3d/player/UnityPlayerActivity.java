package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the game's own activity (Unity's player, not rebuilt). IOController and PushClient
 * look it up by name as the tap target of each notification.
 */
public class UnityPlayerActivity extends Activity {
}
