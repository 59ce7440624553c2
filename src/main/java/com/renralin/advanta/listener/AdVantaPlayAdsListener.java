package com.renralin.advanta.listener;

/**
 * new play ads listener
 */

public interface AdVantaPlayAdsListener {

    /**
     * 广告 play
     */
    default void onAdPlay(){}

    /**
     * 广告 展示 end card
     * @param winTheChallenge 是否完成挑战
     */
    default void onPlayEndCardShown(boolean winTheChallenge){}
    
    /**
     * 广告挑战开始
     */
    default void onPlayChallengeStarted(){}

}
