package com.wellaria.animals.monster.master.mashup;

import android.os.Bundle;
import android.view.Window;

import com.common.common.UserApp;
import com.unity3d.player.UnityActivity;
import com.unity3d.player.UnityPlayer;

public class GameAct extends UnityActivity {
    protected UnityPlayer mUnityPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must precede super.onCreate, because window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        UserApp.curApp().isRestored();
    }
}
