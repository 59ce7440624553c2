package com.common.game.unity;

import com.common.common.UserApp;

/** The Application of a Unity game, on the UserApp base. */
public class GameApp extends UserApp {
}
