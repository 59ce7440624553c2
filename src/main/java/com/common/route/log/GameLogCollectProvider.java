/*
 * The game passes in where its log is written and under which tag, and gets the feedback result
 * back as JSON text.
 */
package com.common.route.log;

import base.C2dSoundPlayer;

/** Game-log route: where the game writes its log, and the feedback that carries it. */
public interface GameLogCollectProvider extends C2dSoundPlayer {

    void gameLogPathStatic(String path, String tag);

    void feedbackOverCallback(String json);
}
