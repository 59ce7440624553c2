package com.common.route.givengift;

import com.common.route.givengift.callback.GetGivenGiftCallback;

import base.C2dSoundPlayer;

/**
 * 赠送礼物接口
 */
public interface GivenGiftProvider extends C2dSoundPlayer {

    /** Asks for the gifts given to this user; the callback gets one map per gift. */
    void getQryGivenGift(GetGivenGiftCallback callback);

    /** Reports which gifts the game handed out (the game's JSON text). */
    void upSendGivenGiftResult(String result);
}
