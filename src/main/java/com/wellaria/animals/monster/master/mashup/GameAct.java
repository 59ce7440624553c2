/*
 * Hosts the Unity game as an activity. It removes the window title before the base activity is
 * created, then calls isRestored on the current UserApp. Activity results go to the Google
 * game-services helper and permission results go to the voice-control helper, each only after the
 * base class has handled them.
 */
package com.wellaria.animals.monster.master.mashup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.common.common.UserApp;
import app.bridge.GoogleGameServiceHelper;
import app.bridge.VoiceControlHelper;
import com.unity3d.player.UnityActivity;
import com.unity3d.player.UnityPlayer;

public class GameAct extends UnityActivity {
    protected UnityPlayer mUnityPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android rejects window features once content has been added, so this must come before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        UserApp.curApp().isRestored();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoogleGameServiceHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VoiceControlHelper.forwardPermissionResult(requestCode, permissions, grantResults);
    }
}
