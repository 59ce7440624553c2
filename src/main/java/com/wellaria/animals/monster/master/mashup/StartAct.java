/*
 * Launch screen that opens GameAct whether initialization succeeds or fails. On failure it skips
 * the launch if this activity is already finishing.
 */
package com.wellaria.animals.monster.master.mashup;

import com.common.common.UserApp;
import com.common.game.WelcomeAct;

public class StartAct extends WelcomeAct {

    @Override
    public void initFail() {
        if (isFinishing()) return;
        UserApp.startActivityNoAnima(this, GameAct.class, true, null);
    }

    @Override
    public void initSuccess() {
        UserApp.startActivityNoAnima(this, GameAct.class, true, null);
    }
}
