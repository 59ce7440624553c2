package com.common.route.attr;

import base.C2dSoundPlayer;

import java.util.Map;

/**
 * af归因接口
 */
public interface AfAttrProvider extends C2dSoundPlayer {
    String TAG = "COM-AfAttrProvider";

    /**
     * 归因失败
     */
    void onAttributionFailure(String reason);

    /**
     * 接收到归因数据
     *
     * @param conversionData a map of conversion data
     */
    void onConversionDataSuccess(Map<String, Object> conversionData);

    /**
     * 归因失败
     */
    void onConversionDataFail(String reason);

    /**
     * 接收到应用打开归因数据
     *
     * @param conversionData a map of conversion data
     */
    void onAppOpenAttribution(Map<String, String> conversionData);

    String getLocAttInfo();

    /**
     * Report and Nd params hold Object values, while getLocUattMap holds only Strings, matching
     * the two attribution callbacks above.
     */
    Map<String, Object> getReportParams();

    Map<String, Object> getNdParams();

    Map<String, String> getLocUattMap();
}
