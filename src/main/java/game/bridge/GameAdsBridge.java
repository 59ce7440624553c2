/*
 * Turns numbered ad actions from the game into calls on AdsManagerHelper, C2dxAdsViewHelper,
 * FeedAdsGameHelper and FeedNativeHelper, and hands each answer back as a string. dispatchAction
 * switches on the action code and calls one handler per code. It returns that handler's string, or
 * "" for handlers with no result and for unknown codes. Handlers that accept both forms read the
 * JSON array when it is non-empty and otherwise parse the plain arguments, using 0, false or ""
 * where an entry is missing. The class holds no fields. The big feed-ad decisions combine stored
 * preferences, online config values and the app channel through private helpers that several
 * actions share.
 */
package game.bridge;

import parser.JsonArgParser;

import android.text.TextUtils;

import com.common.common.AppType;
import com.common.common.BaseActHelper;
import com.common.common.PrefsHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.LogUtil;
import com.common.game.feed.C2dxAdsViewHelper;
import com.common.game.feed.FeedAdsGameHelper;

import java.util.Arrays;

import org.json.JSONArray;

import app.bridge.FeedNativeHelper;

import livetime.LiveTimeHelper;

/**
 * Dispatches the game's ad bridge actions (3001-3084) to the ads helpers.
 * Arguments come either as plain strings or as a JSON array string, which takes precedence.
 */
public class GameAdsBridge {
    /**
     * Action 3006. When the JSON string is empty, the position comes from arg1, parsed with 0 as
     * the fallback. When JSON is present, arg1 is never looked at. The helper's scale for that
     * position is returned in String.valueOf form, so the caller gets whatever textual form that
     * value type produces.
     */
    public static String getBannerSizeScale2(String arg1, String jsonArgs) {
        int pos;
        if (!TextUtils.isEmpty(jsonArgs)) {
            JSONArray param = JsonArgParser.parseArray(jsonArgs);
            // org.json's optInt(index, fallback) returns the fallback when the element is missing
            // or cannot be read as an int. So both "[]" and "[\"x\"]" give pos 0.
            pos = param.optInt(0, 0);
        } else {
            pos = JsonArgParser.parseInt(arg1, 0);
        }
        LogUtil.log("GameBridgeHelper", "action = 3006, function = getBannerSizeScale, pos = " + pos);
        return String.valueOf(AdsManagerHelper.getInstance().getBannerSizeScale(pos));
    }

    /**
     * Action 3016. Checks interstitial readiness with the type fixed at "0" and returns "1" or
     * "0". The game comes from JSON element 0, or else from arg1 exactly as passed. Action 3015 is
     * the variant that lets the caller choose the type.
     */
    public static String isInterstitialReadyForGame(String arg1, String jsonArgs) {
                String game = arg1;
                if (!TextUtils.isEmpty(jsonArgs)) {
                     JSONArray param = JsonArgParser.parseArray(jsonArgs);
                     // optString returns "" for a missing element. So "[]" checks readiness for an
                     // empty game name; it does not fall back to arg1.
                     game = param.optString(0);
                }
                UserApp.LogD("GameBridgeHelper", "isInterstitialReadyStatic---game:" + game);
                LogUtil.log("GameBridgeHelper", "action = 3016, function = isInterstitialReadyStatic, game = " + game);
                return AdsManagerHelper.getInstance().interstitialIsReady(game, "0") ? "1" : "0";
              }

    /**
     * Action 3045. Reads only the JSON array, in the order index, name, left, top, maxWidth,
     * maxHeight at positions 0 to 5. With an empty string the helper still gets called, with index
     * 0, an empty name and an all-zero rectangle. Example: "[2,\"w\",10,20,300,250]" places widget
     * 2 at left 10, top 20 with limits 300 by 250.
     */
    public static void setAdsWidgetRect(String jsonArgs) {
                int index = 0;
                String name = "";
                int left = 0;
                int top = 0;
                    int maxWidth = 0;
                     int maxHeight = 0;

                JSONArray param = null;
                // This is the only gate. There is no plain-argument path here, so every value
                // either comes from the array or keeps its zero or empty default.
                boolean bJson = !TextUtils.isEmpty(jsonArgs);
                if (bJson) {
                    param  = JsonArgParser.parseArray(jsonArgs);
                    index = param.optInt(0, 0);
                    name = param.optString(1);
                    left = param.optInt(2, 0);
                    top = param.optInt(3, 0);
                    maxWidth = param.optInt(4, 0);
                    maxHeight = param.optInt(5, 0);
                }


                UserApp.LogD("GameBridgeHelper", "setAdsWidgetRectNew index = " + index);
                LogUtil.log("GameBridgeHelper","action = 3045, function = setAdsWidgetRectNew, index = " + index+ ", name = " + name + ", left = " + left + ", top = " + top + ", maxWidth = " + maxWidth + ", maxHeight = " + maxHeight);
                C2dxAdsViewHelper.setAdsWidgetRectNew(index, name, left, top, maxWidth, maxHeight);

    }


    /**
     * The answer is exactly UserAppHelper.isEncryptionReady(); the log line is the only other
     * effect. Its only caller is isRealTimeBigAdsAllowed, so every real-time check writes this log
     * entry.
     */
    private static boolean isHwPps() {
        LogUtil.log("GameBridgeHelper", "isHWPPS");
        return UserAppHelper.isEncryptionReady();
    }

    /**
     * Action 3078. Maps the helper's remove-ads switch to "1" or "0".
     */
    public static String isRemoveAdsOpen() {
            LogUtil.log("GameBridgeHelper", "action = 3078, function = isOpenRemoveAds");
            return AdsManagerHelper.getInstance().isOpenRemoveAds() ? "1" : "0";
        }

        /**
         * Action 3020. On the plain path a null arg1 becomes "". On the JSON path optString
         * already yields "" for a missing element. Either way the helper receives a non-null ads
         * code.
         */
        public static void requestOfferWallAds2(String arg1, String jsonArgs) {
            String adsCode = arg1;
            if (!TextUtils.isEmpty(jsonArgs)) {
                JSONArray param = JsonArgParser.parseArray(jsonArgs);
                adsCode = param.optString(0);
            } else if (adsCode == null) {
                adsCode = "";
            }

            UserApp.LogD("GameBridgeHelper", "requestOfferWallAdsStatic adsCode = " + adsCode);
            LogUtil.log("GameBridgeHelper", "action = 3020, function = requestOfferWallAdsStatic, adsCode = " + adsCode);
            AdsManagerHelper.getInstance().requestOfferWallAds(adsCode);
        }

        /**
         * Action 3028. Returns a three-state code. It is 2 when video is allowed and ready, 1 when
         * allowed but not ready, and 0 whenever video is not allowed, whatever its readiness.
         * Example: allowed false and ready true gives "0".
         */
        public static String getVideoStatus() {
            LogUtil.log("GameBridgeHelper", "action = 3028, function = getVideoStatus");
            int status = 0;
            // Each condition asks AdsManagerHelper again rather than reusing the first answer. A
            // check that falls through to the else-if therefore queries both flags a second time.
            if (AdsManagerHelper.getInstance().isAllowShowVideo() && AdsManagerHelper.getInstance().isVideoReady()) {
                status = 2;
            } else if (AdsManagerHelper.getInstance().isAllowShowVideo() && !AdsManagerHelper.getInstance().isVideoReady()) {
                status = 1;
            }
            return String.valueOf(status);
        }

        /**
         * Action 3039 for JS game apps. It parses the same index as removeAdsWidgetByIndex and
         * differs from it only in calling removeAdsWidget instead of removeAdsWidgetStatic.
         * dispatchAction picks between the two by app type.
         */
        public static void removeAdsWidget(String arg1, String jsonArgs) {
            int index = 0;
            if (!TextUtils.isEmpty(jsonArgs)) {
                JSONArray param = JsonArgParser.parseArray(jsonArgs);
                index = param.optInt(0, 0);
            } else {
                index = JsonArgParser.parseInt(arg1, 0);
            }

            LogUtil.log("GameBridgeHelper", "action = 3039, function = removeAdsWidget, index = " + index);
            C2dxAdsViewHelper.removeAdsWidget(index);
        }

         /**
          * Action 3023. Uses the same null-to-empty handling as requestOfferWallAds2 and returns
          * "1" or "0" from the helper's readiness check.
          */
         public static String isOffWallAdsReady(String arg1, String jsonArgs) {
                 String adsCode = arg1;
                 if (!TextUtils.isEmpty(jsonArgs)) {
                     JSONArray param = JsonArgParser.parseArray(jsonArgs);
                     adsCode = param.optString(0);
                 } else if (adsCode == null) {
                     adsCode = "";
                 }

                 UserApp.LogD("GameBridgeHelper", "offWallAdsIsReadyStatic adsCode = " + adsCode);
                 LogUtil.log("GameBridgeHelper", "action = 3023, function = offWallAdsIsReadyStatic, adsCode = " + adsCode);
                 return AdsManagerHelper.getInstance().offWallAdsIsReady(adsCode) ? "1" : "0";
               }

     /**
      * Both inputs are read before the test, so isHwPps logs even when the stored
      * "RealTimeShowBigAds" flag is false. The result is true only when encryption is ready and
      * that flag is true; the flag defaults to false when never stored. Actions 3053 and the
      * Huawei branch of 3050 share this rule.
      */
     private static boolean isRealTimeBigAdsAllowed() {
               boolean hwPps = isHwPps();
               boolean realTimeShow = PrefsHelper.getBoolean("RealTimeShowBigAds", false);
               if (hwPps && realTimeShow) {
                   UserApp.LogD("GameBridgeHelper", "规则判断，当前信息流大图需要：实时请求，实时展示");
                   return true;
               }

               return false;
           }

            public static void logUnsupportedVideoDefaultShow() {
                LogUtil.log("GameBridgeHelper", "暂无此方法，action = 3035，function = isVideoDefaultShowStatic");
            }

        /**
         * Action 3005. Hides the banner through the helper and takes no arguments.
         */
        public static void hideBanner2() {
                LogUtil.log("GameBridgeHelper", "action = 3005, function = hideBannerStatic");
                AdsManagerHelper.getInstance().hideBanner();
            }

         /**
          * Action 3072. The helper's status value is returned in its String.valueOf form, with no
          * mapping to "1" or "0".
          */
         public static String getDrawVideoButtonStatus2() {
                LogUtil.log("GameBridgeHelper", "action = 3072, function = getDrawVideoButtonStatusStatic");
                return String.valueOf(AdsManagerHelper.getInstance().getDrawVideoButtonStatus());
            }

               /**
                * Converts a JSON array to an int array of the same length. Each element is read
                * with optInt, so entries that are not numbers become 0. A null array gives null,
                * not an empty array. Example: [10,"a",30] becomes {10,0,30}.
                */
               private static int[] vecN(JSONArray param) {
                      if (param == null)  return null;
                      int[] vecN = new int[param.length()];
                      for (int i = 0; i < param.length(); i++) {
                          vecN[i] = param.optInt(i);
                      }
                      return vecN;

                  }

         /**
          * Action 3038. JSON only: scene at 0, id at 1, then six int arrays at 2 to 7. The
          * empty-array defaults last only while no JSON is given. With JSON, any missing or
          * non-array element at 2 to 7 becomes null through vecN, and Arrays.toString logs it as
          * "null".
          */
         public static String showAdsWithRects(String jsonArgs) {
                         int rScene = 0;
                         int rId = 0;
                         int[] vcX = {};
                          int[] vcY = {};
                           int[] vcL = {};
                            int[] vcR = {};
                             int[] vcO = {};
                               int[] vcB = {};

                           JSONArray param = null;
                           boolean bJson = !TextUtils.isEmpty(jsonArgs);
                           if (bJson) {
                               param  = JsonArgParser.parseArray(jsonArgs);
                               rScene = param.optInt(0, 0);
                               rId = param.optInt(1, 0);
                                // optJSONArray returns null for a missing element or one that is
                                // not an array, and vecN passes that null through unchanged.
                                vcX =  vecN(param.optJSONArray(2));
                                 vcY =  vecN(param.optJSONArray(3));

                                vcL =  vecN(param.optJSONArray(4));
                                vcR =  vecN(param.optJSONArray(5));
                                vcO =  vecN(param.optJSONArray(6));
                                vcB =  vecN(param.optJSONArray(7));

                           }

                           LogUtil.log("GameBridgeHelper",
                                   "action = 3038, function = showAdsStatic, scene = " + rScene + ", id = " + rId + ", rootRect = " + Arrays.toString(vcX) + ", pictureRect = " + Arrays.toString(vcY) + ", footerRect = " + Arrays.toString(vcL) + ", titleColor = " + Arrays.toString(vcR) + ", actionBackgroundColor = " + Arrays.toString(vcO) + ", actionColor = " + Arrays.toString(vcB));
                           // Any status other than 0 counts as success. Example: 0 gives "false"
                           // and 3 gives "true". The answer is "true" or "false", not the "1" or
                           // "0" used by most handlers here.
                           boolean success = C2dxAdsViewHelper.showAdsStatic(rScene, rId, vcX, vcY, vcL, vcR, vcO, vcB) != 0;
                           return String.valueOf(success);
                       }


    /**
     * Action 3050. Returns "1" either when the channel rule and the real-time rule both hold, or,
     * failing that, when the online config key "delayShowBigAds" reads as true.
     */
    public static String isDelayShowBigAds() {
        LogUtil.log("GameBridgeHelper", "action = 3050, function = delayShowBigAdsStatic");
        boolean val = false;
        // The && short-circuits. isRealTimeBigAdsAllowed, with its preference read and log line,
        // runs only when the channel contains "huawei". String.contains is case-sensitive, so
        // "Huawei" does not match.
        if (UserApp.getAppChannelStatic().contains("huawei") && isRealTimeBigAdsAllowed()) {
            UserApp.LogD("GameBridgeHelper", "游戏调用，华为市场，华为广告延时展示信息流大图。");
            val = true;
        } else {
            // A Huawei channel whose real-time rule fails also lands here, so the config decides.
            // CommonUtils.toBoolean is given false as the fallback.
            String control = BaseActHelper.getOnlineConfigParams("delayShowBigAds");
            val = CommonUtils.toBoolean(control, false);
        }

        UserApp.LogD("GameBridgeHelper", "游戏调用，判断是否延时展示信息流大图, return:" + val);
        return val ? "1" : "0";
    }



    /**
     * Controlled only when the stored "controlGameOverBigAds" flag is true and the online value of
     * the same key reads as int 0, with 0 also passed as the fallback. Example: stored true with
     * remote "1" gives false; stored true with remote "0" gives true; stored false always gives
     * false.
     */
    private static boolean isGameOverBigAdsControlled() {
        LogUtil.log("GameBridgeHelper", "isControlInsterAndBidAds");
        boolean res = PrefsHelper.getBoolean("controlGameOverBigAds", false);
        String remote = BaseActHelper.getOnlineConfigParams("controlGameOverBigAds");
        int type = CommonUtils.toInt(remote, 0);
        if (res && type == 0) {
            return true;
        }
        return false;
    }

    /**
     * Action 3041. JSON only, as [index, scene, id]. Missing entries are 0, and an empty string
     * loads index 0, scene 0, id 0. The helper's boolean comes back as "true" or "false".
     */
    public static String loadAdsNew(String param) {
        int index = 0;
        int scene = 0;
        int id = 0;
        boolean bJson = !TextUtils.isEmpty(param);
        if (bJson) {
            JSONArray param2 = JsonArgParser.parseArray(param);
            index = param2.optInt(0, 0);
            scene = param2.optInt(1, 0);
            id = param2.optInt(2, 0);
        }
        UserApp.LogD("GameBridgeHelper", "loadAdsNew index = " + index + ", scene = " + scene + ", id = " + id);
        LogUtil.log("GameBridgeHelper", "action = 3041, function = loadAdsNew, index = " + index + ", scene = " + scene + ", id = " + id);
        boolean success = C2dxAdsViewHelper.loadAdsNew(index, scene, id);
        return String.valueOf(success);
    }

    /**
     * Action 3048. The stored int "showOfflineAds", defaulting to 0, is returned as its decimal
     * text, for example "0" when never stored.
     */
    public static String getShowOfflineAds(){
            LogUtil.log("GameBridgeHelper", "action = 3048, function = showOfflineAdsStatic");
            String fromCache = PrefsHelper.getInt("showOfflineAds", 0) + "";
            return fromCache;
        }

        public static void logUnsupportedVideoWithName() {
            LogUtil.log("GameBridgeHelper", "暂无此方法，action = 3031，function = showVideoWithNameStatic");
        }

         /**
          * Shared by actions 3008, 3010 and 3011, which pass different plain arguments. On the
          * plain path the type stays "0". On the JSON path a missing or empty third element is
          * also turned into "0". Example: "[\"g\",\"p\"]" gives type "0", and
          * "[\"g\",\"p\",\"2\"]" gives "2".
          */
         public static void showInterstitial2(String arg1, String arg2, String jsonArgs) {
                String game = arg1;
                String pos = arg2;
                String type = "0";
                if (!TextUtils.isEmpty(jsonArgs)) {
                    JSONArray param = JsonArgParser.parseArray(jsonArgs);
                    game = param.optString(0);
                    pos = param.optString(1);
                    type = param.optString(2);
                    // optString on a numeric element yields its text, so a JSON 2 arrives as "2".
                    // Only a missing element or one that reads as empty triggers the "0" default.
                    if (TextUtils.isEmpty(type)) {
                        type = "0";
                    }
                }

                LogUtil.log("GameBridgeHelper", "action = 3008,3010,3011, function = showInterstitialStatic, game = " + game + ", interName = " + pos + ", type = " + type);
                AdsManagerHelper.getInstance().showInterstitial(game, pos, type);
            }

          /**
           * Action 3019. Maps offer-wall support to "1" or "0".
           */
          public static String isSupportOfferWallAds2() {
                   LogUtil.log("GameBridgeHelper", "action = 3019, function = isSupportOfferWallAdsStatic");
                   return AdsManagerHelper.getInstance().isSupportOfferWallAds() ? "1" : "0";
               }

              /**
               * Action 3026. Calls the flag-taking isVideoReady. Action 3025 uses the overload
               * without arguments, so the two can answer differently for the same state.
               */
              public static String isCustomVideoReady(String arg1, String jsonArgs) {
                   int flag = 0;

                   if (!TextUtils.isEmpty(jsonArgs)) {
                       JSONArray param = JsonArgParser.parseArray(jsonArgs);
                       flag = param.optInt(0, 0);
                   } else {
                       flag = JsonArgParser.parseInt(arg1, 0);
                   }

                   LogUtil.log("GameBridgeHelper", "action = 3026, function = isCustomVideoReadyStatic, flag = " + flag);
                   return AdsManagerHelper.getInstance().isVideoReady(flag) ? "1" : "0";
               }

                /**
                 * Action 3079. Calls the helper's setRemoveVideoAds with no arguments.
                 */
                public static void setRemoveVideoAds2(){
                        LogUtil.log("GameBridgeHelper", "action = 3079, function = setRemoveVideoAdsStatic");
                        AdsManagerHelper.getInstance().setRemoveVideoAds();
                    }

                  /**
                   * Action 3009. Always requests an interstitial with empty game and name and type
                   * "0". This is the same call that 3011 makes when its JSON string is empty.
                   */
                  public static void showInterstitialEmpty() {
                               LogUtil.log("GameBridgeHelper", "action = 3009, function = showInterstitialStatic");
                               AdsManagerHelper.getInstance().showInterstitial("", "", "0");
                           }

                /**
                 * Action 3049. The answer starts as show. Only when isGameOverBigAdsControlled
                 * holds does it become "show only if no default interstitial (game "", type "0")
                 * is ready and none is showing". Example: controlled, ready false, showing true
                 * gives "0"; not controlled always gives "1".
                 */
                public static String shouldShowGameOverBigAds() {
                                   LogUtil.log("GameBridgeHelper", "action = 3049, function = ShowGameOverBigAdsStatic");
                                   boolean show = true;
                                   if (isGameOverBigAdsControlled()) {
                                       boolean isReady = AdsManagerHelper.getInstance().interstitialIsReady("", "0");
                                       boolean isShow = AdsManagerHelper.getInstance().interstitialIsShow();
                                       show = !isReady && !isShow;
                                       UserApp.LogD("GameBridgeHelper", "游戏调用，{isReady:" + isReady + ", isShow:" + isShow + "}");
                                   }

                                   UserApp.LogD("GameBridgeHelper", "游戏调用，判断是否要展示结束界面信息流大图广告, return:" + show);
                                   return show ? "1" : "0";
                               }
                 /**
                  * Action 3039 for every app type except JS game apps. The parsing matches
                  * removeAdsWidget, but this one calls removeAdsWidgetStatic.
                  */
                 public static void removeAdsWidgetByIndex(String arg1, String jsonArgs) {
                                 int index = 0;

                                 if (!TextUtils.isEmpty(jsonArgs)) {
                                     JSONArray param = JsonArgParser.parseArray(jsonArgs);
                                     index = param.optInt(0, 0);
                                 } else {
                                     index = JsonArgParser.parseInt(arg1, 0);
                                 }

                                 LogUtil.log("GameBridgeHelper", "action = 3039, function = removeAdsWidgetStatic, index = " + index);
                                 C2dxAdsViewHelper.removeAdsWidgetStatic(index);
                             }

                   /**
                    * Action 3027. Parses one int flag, from JSON element 0 or arg1, and asks the
                    * helper to request a video with it.
                    */
                   public static void requestVideo2(String arg1, String jsonArgs) {
                                         int flag = 0;

                                         if (!TextUtils.isEmpty(jsonArgs)) {
                                             JSONArray param = JsonArgParser.parseArray(jsonArgs);
                                             flag = param.optInt(0, 0);
                                         } else {
                                             flag = JsonArgParser.parseInt(arg1, 0);
                                         }

                                         LogUtil.log("GameBridgeHelper", "action = 3027, function = requestVideoStatic, flag = " + flag);
                                         AdsManagerHelper.getInstance().requestVideo(flag);
                                     }


                    /**
                     * Action 3076. The helper's remove-ads state is returned in String.valueOf
                     * form.
                     */
                    public static String getRemoveAdsState2() {
                            LogUtil.log("GameBridgeHelper", "action = 3076, function = getRemoveAdsState");
                            return String.valueOf(AdsManagerHelper.getInstance().getRemoveAdsState());
                        }

                      /**
                       * Action 3071. Forwards straight to FeedAdsGameHelper's static initializer,
                       * with no arguments.
                       */
                      public static void initGameOverBigAds() {
                            LogUtil.log("GameBridgeHelper", "action = 3071, function = initGameOverBigAdsStatic");
                             FeedAdsGameHelper.initGameOverBigAdsStatic();
                        }

                          /**
                           * Action 3061. JSON only, as [upType, pid, revenue]. All three are read
                           * as strings, and revenue is forwarded as text without numeric parsing.
                           * An empty string forwards three empty strings.
                           */
                          public static void adStatusCallback(String jsonArgs) {
                                                  String upType = "";
                                                  String pid = "";
                                                  String revenue = "";

                                                  if (!TextUtils.isEmpty(jsonArgs)) {
                                                      JSONArray param = JsonArgParser.parseArray(jsonArgs);
                                                      upType = param.optString(0);
                                                      pid = param.optString(1);
                                                      revenue = param.optString(2);
                                                  }

                                                  LogUtil.log("GameBridgeHelper", "action = 3061, function = adsGameAdStatusCallBack, upType = " + upType + ", pid = " + pid + ", revenue = " + revenue);
                                                  AdsManagerHelper.getInstance().adsGameAdStatusCallBack(upType, pid, revenue);
                                              }

                           public static void logUnsupportedTrackVideoWithName() {
                                 LogUtil.log("GameBridgeHelper", "暂无此方法，action = 3033，function = trackVideoWithNameStatic");
                             }

                           /**
                            * Action 3065. The helper's banner height is returned in String.valueOf
                            * form.
                            */
                           public static String getBannerHeight2() {
                              LogUtil.log("GameBridgeHelper", "action = 3065, function = getBannerHeightStatic");
                              return String.valueOf(AdsManagerHelper.getInstance().getBannerHeight());
                          }


              /**
               * Action 3024. Returns "1" or "0" from the helper's isShowVideo check.
               */
              public static String isDrawVideoStatus() {
                                  LogUtil.log("GameBridgeHelper", "action = 3024, function = isShowVideoStatic");
                                  return AdsManagerHelper.getInstance().isShowVideo() ? "1" : "0";
                              }

    /**
     * Action 3047. Asks the helper to show icon ads, with no arguments.
     */
    public static void showIconAds2() {
        LogUtil.log("GameBridgeHelper", "action = 3047, function = showIconAds");
        AdsManagerHelper.getInstance().showIconAds();
    }

    /**
     * Action 3007. The int destination Y comes from JSON element 0 or arg1, defaulting to 0, and
     * is handed to the helper.
     */
    public static void setBannerDstY2(String arg1, String jsonArgs) {
        int dstY = 0;

        if (!TextUtils.isEmpty(jsonArgs)) {
            JSONArray param = JsonArgParser.parseArray(jsonArgs);
            dstY = param.optInt(0, 0);
        } else {
            dstY = JsonArgParser.parseInt(arg1, 0);
        }

        UserApp.LogD("GameBridgeHelper", "setBannerDstYStatic dstY = " + dstY);
        LogUtil.log("GameBridgeHelper", "action = 3007, function = setBannerDstYStatic, dstY = " + dstY);
        AdsManagerHelper.getInstance().setBannerDstY(dstY);
    }

    /**
     * Action 3077. Calls the helper's setRestoreAds with no arguments.
     */
    public static void setRestoreAds2(){
        LogUtil.log("GameBridgeHelper", "action = 3077, function = setRestoreAdsStatic");
        AdsManagerHelper.getInstance().setRestoreAds();
    }

    /**
     * Action 3064. Calls the helper's requestVideoAds with no arguments.
     */
    public static void requestVideoAds2() {
        LogUtil.log("GameBridgeHelper", "action = 3064, function = requestVideoAdsStatic");
        AdsManagerHelper.getInstance().requestVideoAds();
    }

    /**
     * Action 3073. Calls the helper's showDrawVideo with no arguments.
     */
    public static void showDrawVideo2() {
        LogUtil.log("GameBridgeHelper", "action = 3073, function = showDrawVideoStatic");
        AdsManagerHelper.getInstance().showDrawVideo();
    }

    /**
     * Action 3075. Calls the helper's setRemoveAds with no arguments.
     */
    public static void setRemoveAds2(){
        LogUtil.log("GameBridgeHelper", "action = 3075, function = setRemoveAdsStatic");
        AdsManagerHelper.getInstance().setRemoveAds();
    }

    /**
     * Action 3055. JSON gives [adKey, index]. The plain path turns a null arg1 into "" and parses
     * arg2 with 0 as the fallback. The pair goes to FeedNativeHelper, not AdsManagerHelper.
     */
    public static void removeNewIconAndStreamerAds(String arg1,String arg2,String jsonArgs){
        String adKey = "";
        int index = 0;
        if (!TextUtils.isEmpty(jsonArgs)) {
            JSONArray param = JsonArgParser.parseArray(jsonArgs);
            adKey = param.optString(0);
            index = param.optInt(1, 0);
        }else {
            adKey = arg1 == null ? "" : arg1;
            index = JsonArgParser.parseInt(arg2, 0);
        }

        UserApp.LogD("GameBridgeHelper", "removeNewIconAndStreamerAdsStatic,移除广告 adKey:"+adKey + " index："+index);
        LogUtil.log("GameBridgeHelper","action = 3055, function = removeNewIconAndStreamerAdsStatic, adKey = " + adKey + ", index = "+index);
        FeedNativeHelper.getInstance().removeNewIconAndStreamerAds(adKey,index);
    }


    /**
     * Action 3070. Reads two counts, from JSON elements 0 and 1 or from arg1 and arg2, each
     * defaulting to 0, and passes both to FeedAdsGameHelper's static initializer.
     */
    public static void initFeedAds(String arg1,String arg2,String jsonArgs){
            int startSceneCount = 0;
            int overSceneCount = 0;
            if (!TextUtils.isEmpty(jsonArgs)) {
                JSONArray param = JsonArgParser.parseArray(jsonArgs);
                startSceneCount = param.optInt(0, 0);
                overSceneCount = param.optInt(1, 0);
            } else {
                startSceneCount = JsonArgParser.parseInt(arg1, 0);
                overSceneCount = JsonArgParser.parseInt(arg2, 0);
            }
            LogUtil.log("GameBridgeHelper", "action = 3070, function = initFeedAdsStatic, startSceneCount = " + startSceneCount + ", overSceneCount = " + overSceneCount);
            FeedAdsGameHelper.initFeedAdsStatic(startSceneCount, overSceneCount);
        }

        /**
         * Action 3057. Hides the native game ad through the helper.
         */
        public static void hideNatGameAd2(){
            LogUtil.log("GameBridgeHelper", "游戏调用 action = 3057, function = hideNatGameAd");
            AdsManagerHelper.getInstance().hideNatGameAd();
        }

        /**
         * Action 3056. JSON only, as four numbers [topX, topY, maxWidth, maxHeight]. Each is read
         * as a double and narrowed to float, with 0 for missing entries. Example:
         * "[0.5,0.25,320,100]" sends 0.5f, 0.25f, 320f and 100f.
         */
        public static void showNatGameAd2(String param){
                        float topX = 0.0f;
                        float topY = 0.0f;
                        float maxWidth = 0.0f;
                        float maxHeight = 0.0f;
                        if (!TextUtils.isEmpty(param)) {
                            JSONArray jsonArgs = JsonArgParser.parseArray(param);

                            topX = (float) jsonArgs.optDouble(0,0.0f);
                            topY = (float) jsonArgs.optDouble(1,0.0f);
                            maxWidth =(float)  jsonArgs.optDouble(2,0.0f);
                            maxHeight =(float) jsonArgs.optDouble(3,0.0f);
                        }

                        LogUtil.log("GameBridgeHelper", "action = 3056, function = showNatGameAd, topX = " + topX + ", topY = "+ topY + ", maxWidth = " + maxWidth + ", maxHeight = " + maxHeight);
                        AdsManagerHelper.getInstance().showNatGameAd(topX,topY,maxWidth,maxHeight);
                    }

     /**
      * Action 3083. Parses one int, from JSON element 0 or arg1, defaulting to 0, and passes it to
      * setAdsIntInterval. No range check happens here.
      */
     public static void setAdsIntInterval2(String arg1, String jsonArgs) {
                        int inters = 0;
                        if (!TextUtils.isEmpty(jsonArgs)) {
                            JSONArray param = JsonArgParser.parseArray(jsonArgs);
                            inters = param.optInt(0, 0);
                        }else {
                            inters = JsonArgParser.parseInt(arg1, 0);
                        }

                        LogUtil.log("GameBridgeHelper", "action = 3083, function = setAdsIntInterval, inters = " + inters);
                        AdsManagerHelper.getInstance().setAdsIntInterval(inters);
                     }

                     /**
                      * Action 3084. Same parsing as 3083, but the value goes to
                      * setAdsVideoIntInterval.
                      */
                     public static void setAdsVideoIntInterval2(String arg1, String jsonArgs) {
                         int inters = 0;
                         if (!TextUtils.isEmpty(jsonArgs)) {
                             JSONArray param = JsonArgParser.parseArray(jsonArgs);
                             inters = param.optInt(0, 0);
                         }else {
                             inters = JsonArgParser.parseInt(arg1, 0);
                         }

                         LogUtil.log("GameBridgeHelper", "action = 3084, function = setAdsVideoIntInterval, videoInters = " + inters);
                         AdsManagerHelper.getInstance().setAdsVideoIntInterval(inters);
                     }


                       /**
                        * Action 3074. The helper's string is returned exactly as given, with no
                        * conversion.
                        */
                       public static String getVideoRewardStatus2() {
                               LogUtil.log("GameBridgeHelper", "action = 3074, function = getRewardAd");
                               return AdsManagerHelper.getInstance().getVideoRewardStatus();
                           }

              /**
               * Action 3066. Maps the helper's ads-button check to "1" or "0".
               */
              public static String isShowGameAdsBtn2(){
                   LogUtil.log("GameBridgeHelper", "action = 3066, function = isShowGameAdsBtnStatic");
                   return AdsManagerHelper.getInstance().isShowGameAdsBtn() ? "1":"0" ;
               }

                 /**
                  * Action 3080. Calls the helper's setRestoreVideoAds with no arguments.
                  */
                 public static void setRestoreVideoAds2(){
                     LogUtil.log("GameBridgeHelper", "action = 3080, function = setRestoreVideoAdsStatic");
                     AdsManagerHelper.getInstance().setRestoreVideoAds();
                 }

                /**
                 * Action 3081. The helper's getRemoveVideoAds value is returned in String.valueOf
                 * form.
                 */
                public static String getRemoveVideoAdsState() {
                                 LogUtil.log("GameBridgeHelper", "action = 3081, function = getRemoveVideoAdsState");
                                 return String.valueOf(AdsManagerHelper.getInstance().getRemoveVideoAds());
                 }

    public static void removeFeedAd() {
        LogUtil.log("GameBridgeHelper", "action = 3058, function = removeFeedAd");
    }

    public static void logUnsupportedBannerWithDownSpace() {
    LogUtil.log("GameBridgeHelper", "暂无此方法，action = 3004，function = showBannerWithDownSpaceStatic");
}
    /**
     * Action 3017. Shows an interstitial with interstitial name "" and type "0". It discards the
     * success flag that 3013 returns for the same call.
     */
    public static void showInterstitialForGame(String arg1, String jsonArgs) {
        String game = arg1;
        if (!TextUtils.isEmpty(jsonArgs)) {
            JSONArray param = JsonArgParser.parseArray(jsonArgs);
            game = param.optString(0);
        }

        LogUtil.log("GameBridgeHelper", "action = 3017, function = showInterstitialExc, game = " + game);
         AdsManagerHelper.getInstance().showInterstitial(game, "", "0");
    }


    /**
     * Action 3018. Closes the interstitial through the helper.
     */
    public static void closeInterstitial2() {
        LogUtil.log("GameBridgeHelper", "action = 3018, function = closeInterstitialStatic");
        AdsManagerHelper.getInstance().closeInterstitial();
    }


    /**
     * Action 3051. Returns "1" only when the online value "showYinliuBigAds" parses to 0 and the
     * live time has reached the threshold. Any other parsed value returns "0" at once, and 1 is
     * the fallback passed in. Example: config "0", threshold "300", live time "450" gives "1";
     * live time "299" gives "0".
     */
    public static String showYinliuBigAds() {
        LogUtil.log("GameBridgeHelper", "action = 3051, function = showYinliuBigAdsStatic");
        UserApp.LogD("GameBridgeHelper", "游戏调用是否能展示引流信息流showYinliuBigAdsStatic");
        String show = BaseActHelper.getOnlineConfigParams("showYinliuBigAds");
        UserApp.LogD("GameBridgeHelper", "引流信息流showYinliuBigAds:" + show);
        int value = CommonUtils.toInt(show, 1);
        UserApp.LogD("GameBridgeHelper", "引流信息流value:" + value);
        if (value == 0) {
            String time = BaseActHelper.getOnlineConfigParams("showYinliuDelayTime");
            int valueTime = 600;
            // An empty config leaves the threshold at 600. A non-empty value is parsed with 600 as
            // the fallback.
            if (!TextUtils.isEmpty(time)) {
                valueTime = CommonUtils.toInt(time, 600);
            }
            UserApp.LogD("GameBridgeHelper", "引流信息流showYinliuDelayTime:" + time);
            // The live time arrives as a string and is parsed with 0 as the fallback. Because the
            // test is >=, equality already enables the result: threshold 600 with live time 600
            // gives "1".
            int liveTime = CommonUtils.toInt(LiveTimeHelper.getInstance().getLiveTime(), 0);
            UserApp.LogD("GameBridgeHelper", "引流信息流liveTime:" + liveTime);
            if (liveTime >= valueTime) {
                UserApp.LogD("GameBridgeHelper", "引流信息流开");
                return "1";
            }
        }
        return "0";
    }

    public static void logUnsupportedVideoButtonStatus() {
        LogUtil.log("GameBridgeHelper", "暂无此方法，action = 3029，function = setVideoButtonStatus");
    }


    public static String isShowWallPaper() {
        LogUtil.log("GameBridgeHelper", "action = 3059, function = isShowWallPaperStatic");
        return "0";
    }

    /**
     * Action 3054. JSON only; dispatchAction passes its JSON string as arg1. The order is adKey,
     * type, x, y, width, height. FeedNativeHelper returns a number, and anything other than 0 is
     * reported as "true".
     */
    public static String loadAndShowNewIconAndStreamerAds(String arg1) {
        String adKey = "";
        int type = 0;
        int x = 0;
        int y = 0;
        int width = 0;
        int height = 0;
        if (!TextUtils.isEmpty(arg1)) {
            JSONArray param = JsonArgParser.parseArray(arg1);
            adKey = param.optString(0);
            type = param.optInt(1, 0);
            x = param.optInt(2, 0);
            y = param.optInt(3, 0);
            width = param.optInt(4, 0);
            height = param.optInt(5, 0);
        }

        UserApp.LogD("GameBridgeHelper", "showNewIconAndStreamerAdsStatic adKey:" + adKey + " type:" + type + " x:" + x + " y:" + y + " width:" + width + " height:" + height);
        LogUtil.log("GameBridgeHelper", "action = 3054, function = loadAndShowNewIconAndStreamerAdsStatic, adKey = " + adKey + ", type = " + type + ", x = " + x + ", y = " + y + ", width = " + width + ", height = " + height);
        boolean success = FeedNativeHelper.getInstance().loadAndShowNewIconAndStreamerAds(adKey, type, x, y, width, height) != 0;
        return String.valueOf(success);
    }

    /**
     * Action 3044. JSON gives [index, visible], and the plain path parses arg1 and arg2 with 0 and
     * false as fallbacks. It calls setAdsVisible, whereas 3043 calls setAdsVisibleStatic with
     * identical parsing.
     */
    public static void setAdsVisible(String arg1, String arg2,String jsonArgs){
            int index = 0;
            boolean visible = false;

            if (!TextUtils.isEmpty(jsonArgs)) {
               JSONArray param = JsonArgParser.parseArray(jsonArgs);
               index = param.optInt(0, 0);
                visible = param.optBoolean(1, false);
            } else {
                index = JsonArgParser.parseInt(arg1, 0);
                visible = JsonArgParser.parseBoolean(arg2, false);
            }

            UserApp.LogD("GameBridgeHelper", "setAdsVisible index = " + index + "visible = " + visible);
            LogUtil.log("GameBridgeHelper", "action = 3044, function = setAdsVisible, index = " + index + ", visible = " + visible);
            C2dxAdsViewHelper.setAdsVisible(index, visible);
        }


        /**
         * Action 3042. JSON only, as [index, scene, id], the same layout as loadAdsNew, but no
         * result is returned.
         */
        public static void showAds(String param){
                        int index = 0;
                        int scene = 0;
                        int id = 0;
                        boolean bJson = !TextUtils.isEmpty(param);
                        if (bJson) {
                            JSONArray param2 = JsonArgParser.parseArray(param);
                            index = param2.optInt(0, 0);
                            scene = param2.optInt(1, 0);
                            id = param2.optInt(2, 0);
                        }

                        UserApp.LogD("GameBridgeHelper", "showAds index = " + index + ", scene = " + scene + ", id = " + id);
                        LogUtil.log("GameBridgeHelper", "action = 3042, function = showAds, index = " + index + ", scene = " + scene + ", id = " + id);
                        C2dxAdsViewHelper.showAds(index, scene, id);
                    }

                     /**
                      * Action 3082. Maps the helper's remove-video-ads switch to "1" or "0".
                      */
                     public static String isRemoveVideoAdsOpen() {
                                 LogUtil.log("GameBridgeHelper", "action = 3082, function = isOpenRemoveVideoAds");
                                 return AdsManagerHelper.getInstance().isOpenRemoveVideosAds() ? "1" : "0";
                             }

                             /**
                              * Action 3037. Reads scene and id from JSON elements 0 and 1, or from
                              * arg1 and arg2 with 0 fallbacks. C2dxAdsViewHelper's int status
                              * comes back as its decimal text.
                              */
                             public static String getAdsStatus(String arg1, String arg2,String param) {
                             int scene = 0;
                             int id = 0;
                             if (!TextUtils.isEmpty(param)) {
                                  JSONArray jsonArgs = JsonArgParser.parseArray(param);
                                  scene = jsonArgs.optInt(0, 0);
                                  id = jsonArgs.optInt(1, 0);
                             }else {
                                 scene = JsonArgParser.parseInt(arg1, 0);
                                 id = JsonArgParser.parseInt(arg2, 0);
                             }

                             LogUtil.log("GameBridgeHelper", "action = 3037, function = getAdsStatusStatic, scene = " + scene + ", id = " + id);
                             int status = C2dxAdsViewHelper.getAdsStatusStatic(scene, id);
                             return String.valueOf(status);
                         }



                                  /**
                                   * Action 3040. Takes no arguments and returns the int that
                                   * C2dxAdsViewHelper.createAdsWidget yields, as decimal text.
                                   */
                                  public static String createAdsWidget() {
                                  LogUtil.log("GameBridgeHelper", "action = 3040, function = createAdsWidget");
                                  int index = C2dxAdsViewHelper.createAdsWidget();
                                  return String.valueOf(index);
                              }

                               /**
                                * Action 3046. JSON only, as [index, type, r, g, b]. The channel
                                * values are passed as given, without clamping to any range.
                                * Example: "[1,\"t\",255,0,0]" sends index 1, type "t" and 255, 0,
                                * 0.
                                */
                               public static void setBigAdsViewColor(String jsonArgs){
                                      int index = 0;
                                          String type = "";
                                          int r = 0;
                                          int g = 0;
                                          int b = 0;
                                          if (!TextUtils.isEmpty(jsonArgs)) {
                                              JSONArray param = JsonArgParser.parseArray(jsonArgs);
                                              index = param.optInt(0, 0);
                                              type = param.optString(1);
                                              r = param.optInt(2, 0);
                                              g = param.optInt(3, 0);
                                              b = param.optInt(4, 0);
                                          }

                                          LogUtil.log("GameBridgeHelper", "action = 3046, function = setBigAdsViewColor, index = " + index+ ", name = " + type + ", r = " + r + ", g = " + g + ", b = " + b);
                                          C2dxAdsViewHelper.setBigAdsViewColor(index, type, r, g, b);
                                  }

                           /**
                            * Action 3043. Parsing matches setAdsVisible exactly; only the
                            * C2dxAdsViewHelper method that is called differs.
                            */
                           public static void setAdsVisibleStatic(String arg1,String arg2, String jsonArgs) {
                int index = 0;

                boolean visible = false;
                if (!TextUtils.isEmpty(jsonArgs)) {
                    JSONArray param = JsonArgParser.parseArray(jsonArgs);
                    index = param.optInt(0, 0);
                    visible = param.optBoolean(1, false);
                } else {
                    index = JsonArgParser.parseInt(arg1, 0);
                    visible = JsonArgParser.parseBoolean(arg2, false);
                }

                LogUtil.log("GameBridgeHelper", "action = 3043, function = setAdsVisibleStatic, index = " + index + ", visible = " + visible);
                C2dxAdsViewHelper.setAdsVisibleStatic(index, visible);
            }

  /**
   * Action 3012. JSON only, as [game, interName, type], with an empty type turned into "0". Unlike
   * 3008, 3010 and 3011 it uses showInterstitialResult and returns its outcome as "1" or "0".
   */
  public static String showInterstitialWithType(String jsonArgs) {
                String type = "0";

                String game = "";
                String pos = "";
                if (!TextUtils.isEmpty(jsonArgs)) {
                    JSONArray param = JsonArgParser.parseArray(jsonArgs);
                     game = param.optString(0);
                     pos = param.optString(1);
                    type = param.optString(2);
                    if (TextUtils.isEmpty(type)) {
                        type = "0";
                    }
                }

                LogUtil.log("GameBridgeHelper", "action = 3012, function = showInterstitialResult, game = " + game + ", interName = " + pos + ", type = " + type);
                boolean success = AdsManagerHelper.getInstance().showInterstitialResult(game, pos, type);
                return success ? "1" : "0";
            }

              /**
               * Action 3036. The stored int "VideoFillInfo", defaulting to 0, is returned as
               * decimal text.
               */
              public static String getVideoFillInfo() {
                  LogUtil.log("GameBridgeHelper", "action = 3036, function = getVideoFillInfoStatic");
                  return String.valueOf(PrefsHelper.getInt("VideoFillInfo", 0));
              }

                /**
                 * Action 3063. JSON gives [showInterstitial, game]. The plain path parses only
                 * arg1 as the boolean and keeps arg2 as the game, so the two paths read the game
                 * from different places. Returns "1" or "0".
                 */
                public static String playVideo(String arg1,String arg2,String param) {
                      boolean showInterstitial = false;
                       String game = arg2;
                      if (!TextUtils.isEmpty(param)) {
                          JSONArray jsonArgs = JsonArgParser.parseArray(param);
                          showInterstitial = jsonArgs.optBoolean(0, false);
                          game = jsonArgs.optString(1);

                      }else {
                          showInterstitial = JsonArgParser.parseBoolean(arg1, false);
                      }

                      LogUtil.log("GameBridgeHelper", "action = 3063, function = playVideoStatic, showInterstital = " + showInterstitial + ", game = " + game);
                      boolean success = AdsManagerHelper.getInstance().playVideoStatic(showInterstitial, game);
                      return success ? "1" : "0";
                  }

    /**
     * Action 3030. The int flag is parsed like requestVideo2's, and the video is shown with an
     * empty game string.
     */
    public static void showVideo2(String arg1, String jsonArgs) {
        int flag = 0;

        if (!TextUtils.isEmpty(jsonArgs)) {
            JSONArray param = JsonArgParser.parseArray(jsonArgs);
            flag = param.optInt(0, 0);
        } else {
            flag = JsonArgParser.parseInt(arg1, 0);
        }

        LogUtil.log("GameBridgeHelper", "action = 3030, function = showVideoStatic, flag = " + flag);
        AdsManagerHelper.getInstance().showVideo(flag, "");
    }

    /**
     * Action 3015. Only the JSON path replaces an empty type with "0". The plain path forwards
     * arg2 unchanged, so the helper gets whatever string the caller passed.
     */
    public static String isInterstitialReadyForType(String arg1, String arg2, String jsonArgs) {
        String game = arg1;
        String type = arg2;
        if (!TextUtils.isEmpty(jsonArgs)) {
            JSONArray param = JsonArgParser.parseArray(jsonArgs);
            game = param.optString(0);
            type = param.optString(1);
            if (TextUtils.isEmpty(type)) {
                type = "0";
            }
        }

        UserApp.LogD("GameBridgeHelper", "isInterstitialReadyStatic---game:" + game + ",type:" + type);
        LogUtil.log("GameBridgeHelper", "action = 3015, function = isInterstitialReadyStatic, game = " + game + ", type = " + type);
        return AdsManagerHelper.getInstance().interstitialIsReady(game, type) ? "1" : "0";
    }

    /**
     * Action 3022. JSON gives [adsCode, type]. The plain path turns a null arg1 into "" and parses
     * arg2 with 0 as the fallback.
     */
    public static void trackOfferWallAds2(String arg1,String arg2,String jsonArgs){
        String adsCode = "";
        int type = 0;
        if (!TextUtils.isEmpty(jsonArgs)) {
            JSONArray param = JsonArgParser.parseArray(jsonArgs);
            adsCode = param.optString(0);
            type = param.optInt(1, 0);
        }else {
            adsCode = arg1 == null ? "" : arg1;
            type = JsonArgParser.parseInt(arg2, 0);
        }

        UserApp.LogD("GameBridgeHelper", "trackOfferWallAdsStatic adsCode = " + adsCode+",type = "+type);
        LogUtil.log("GameBridgeHelper", "action = 3022, function = trackOfferWallAdsStatic, adsCode = " + adsCode + ", type = " + type);
        AdsManagerHelper.getInstance().trackOfferWallAds(adsCode,type);
    }


    public static void goToWallpaperSetting(){
            LogUtil.log("GameBridgeHelper", "action = 3060, function = goToWallpaperSettingStatic");
        }

          /**
           * Action 3021. Uses the same null-to-empty ads-code handling as 3020, then opens the
           * offer-wall page through the helper.
           */
          public static void showOfferWallAdsPage2(String arg1, String jsonArgs) {
                String adsCode = arg1;
                if (!TextUtils.isEmpty(jsonArgs)) {
                    JSONArray param = JsonArgParser.parseArray(jsonArgs);
                    adsCode = param.optString(0);
                } else if (adsCode == null) {
                    adsCode = "";
                }

                UserApp.LogD("GameBridgeHelper", "showOfferWallAdsPageStatic adsCode = " + adsCode);
                LogUtil.log("GameBridgeHelper", "action = 3021, function = showOfferWallAdsPageStatic, adsCode = " + adsCode);
                AdsManagerHelper.getInstance().showOfferWallAdsPage(adsCode);
            }


    /**
     * Action 3025. Uses the isVideoReady overload without arguments and maps it to "1" or "0".
     */
    public static String isVideoReady2() {
        LogUtil.log("GameBridgeHelper", "action = 3025, function = isVideoReadyStatic");
        return AdsManagerHelper.getInstance().isVideoReady() ? "1" : "0";
    }

    /**
     * Action 3013. Calls showInterstitialResult with interName "" and type "0", and returns "1" or
     * "0". 3014 also takes the interstitial name, and 3012 takes the type as well.
     */
    public static String showInterstitialResultForGame(String arg1, String jsonArgs) {
        String game = arg1;
        if (!TextUtils.isEmpty(jsonArgs)) {
            JSONArray param = JsonArgParser.parseArray(jsonArgs);
            game = param.optString(0);
        }

        LogUtil.log("GameBridgeHelper", "action = 3013, function = showInterstitialResult, game = " + game);
        boolean success = AdsManagerHelper.getInstance().showInterstitialResult(game, "", "0");
        return success ? "1" : "0";
    }


    /**
     * Action 3032. Tracks video with the parsed int type and an empty game string.
     */
    public static void trackVideoByType(String arg1, String jsonArgs) {
        int type = 0;
        if (!TextUtils.isEmpty(jsonArgs)) {
            JSONArray param = JsonArgParser.parseArray(jsonArgs);
            type = param.optInt(0, 0);
        } else {
            type = JsonArgParser.parseInt(arg1, 0);
        }

        LogUtil.log("GameBridgeHelper", "action = 3032, function = trackVideoStaticByType, type = " + type);
        AdsManagerHelper.getInstance().trackVideo(type, "");
    }


    /**
     * Action 3034. JSON gives [type, game]. The plain path parses arg1 as the type and keeps arg2
     * as the game, the same split playVideo uses.
     */
    public static void trackVideoByTypeAndGame(String arg1, String arg2, String jsonArgs) {
        int type = 0;
        String game = arg2;
        if (!TextUtils.isEmpty(jsonArgs)) {
            JSONArray param = JsonArgParser.parseArray(jsonArgs);
            type = param.optInt(0, 0);
            game = param.optString(1);
        } else {
            type = JsonArgParser.parseInt(arg1, 0);
        }

        LogUtil.log("GameBridgeHelper", "action = 3034, function = trackVideoStaticByTypeGame, type = " + type + ", game = " + game);
        AdsManagerHelper.getInstance().trackVideo(type, game);
    }

    /**
     * Action 3014. Reads game and interName from JSON elements 0 and 1, or from arg1 and arg2 as
     * passed, with type fixed at "0".
     */
    public static String showInterstitialForGameAndName(String arg1, String arg2, String jsonArgs) {
        String game = arg1;
        String interName = arg2;
        if (!TextUtils.isEmpty(jsonArgs)) {
            JSONArray param = JsonArgParser.parseArray(jsonArgs);
            game = param.optString(0);
            interName = param.optString(1);
        }

        LogUtil.log("GameBridgeHelper", "action = 3014, function = showInterstitialResult, game = " + game + ", interName = " + interName);
        boolean success = AdsManagerHelper.getInstance().showInterstitialResult(game, interName, "0");
        return success ? "1" : "0";
    }


    /**
     * Shared by actions 3001, 3002 and 3003. Reads the position and the high-memory filter flag
     * from JSON elements 0 and 1, or from arg1 and arg2, with 0 and false as fallbacks.
     */
    public static void showBanner2(String arg1,String arg2,String jsonArgs){
       int pos = 0;
       boolean bFilterHighMemorySDK = false;
       if (!TextUtils.isEmpty(jsonArgs)) {
           JSONArray param = JsonArgParser.parseArray(jsonArgs);
           pos = param.optInt(0, 0);
           bFilterHighMemorySDK = param.optBoolean(1, false);
       } else {
           pos = JsonArgParser.parseInt(arg1, 0);
           bFilterHighMemorySDK = JsonArgParser.parseBoolean(arg2, false);

       }
       LogUtil.log("GameBridgeHelper", "action = 3001,3002,3003, function = showBannerStatic, pos = " + pos+ ", filterHighMemorySDK = " + bFilterHighMemorySDK);
       AdsManagerHelper.getInstance().showBanner(pos, bFilterHighMemorySDK);
    }


    /**
     * 当前信息流大图的规则判断
     */
    public static String realTimeShowBigAdsState() {
        // Action 3053. Returns isRealTimeBigAdsAllowed as "1" or "0", with no channel check,
        // unlike 3050.
        LogUtil.log("GameBridgeHelper", "action = 3053, function = realTimeShowBigAds");
        boolean realTime = isRealTimeBigAdsAllowed();
        return realTime ? "1" : "0";
    }


    /**
     * Action 3068. Maps the helper's isAdAZTestStatic result to "1" or "0".
     */
    public static String isAdAZTest(){
        LogUtil.log("GameBridgeHelper", "action = 3068, function = isAdAZTestStatic");
        return AdsManagerHelper.getInstance().isAdAZTestStatic()?"1":"0";
    }



    /**
     * Action 3052. Exposes the same control rule that 3049 uses to gate the game-over big ad.
     */
    public static String isControlInterstitialAndBidAds(){
        LogUtil.log("GameBridgeHelper", "action = 3052, function = isControlInsterAndBidAds");
        return isGameOverBigAdsControlled()?"1":"0";
    }


    /**
     * Action 3067. Checks readiness for game "" and type "0", which matches 3016 called with an
     * empty game.
     */
    public static String isInterstitialReadyDefault(){
        LogUtil.log("GameBridgeHelper", "action = 3067, function = interstitialIsReadyStatic");
        return AdsManagerHelper.getInstance().interstitialIsReady("", "0") ? "1" : "0";
    }

    /**
     * Action 3069. Forwards to FeedAdsGameHelper's static request, with no arguments.
     */
    public static void requestGameOverBigAds(){
                LogUtil.log("GameBridgeHelper", "action = 3069, function = requestGameOverBigAdsStatic");
                FeedAdsGameHelper.requestGameOverBigAdsStatic();
    }



    /**
     * Routes one action code to its handler. The plain arguments a and b and the JSON string param
     * are forwarded unchanged. result stays "" for handlers that return nothing and for codes
     * outside 3001 to 3084. A caller therefore cannot tell "no answer" apart from an unknown code,
     * while answering handlers return "1"/"0", "true"/"false" or a number.
     */
    public static String dispatchAction(int action, String a, String b, String param) {
                String result = "";
                switch (action) {
                    // 3001 forwards both plain arguments, 3002 replaces the second with "", and
                    // 3003 replaces both. A non-empty JSON string still overrides all of these in
                    // showBanner2.
                    case 3001:
                        showBanner2(a, b, param);
                        break;
                    case 3002:
                        showBanner2(a, "", param);
                        break;
                    case 3003:
                        showBanner2("", "", param);
                        break;
                    case 3004:
                        logUnsupportedBannerWithDownSpace();
                        break;
                    case 3005: hideBanner2(); break;
                    case 3006: result = getBannerSizeScale2(a, param); break;
                    case 3007: setBannerDstY2(a, param); break;
                    // 3008, 3010 and 3011 repeat the banner pattern for showInterstitial2: game
                    // only, game and name, or nothing from the plain arguments.
                    case 3008: showInterstitial2(a, "", param); break;
                    case 3009: showInterstitialEmpty(); break;
                    case 3010: showInterstitial2(a, b, param); break;
                    case 3011: showInterstitial2("", "", param); break;
                    case 3012: result = showInterstitialWithType(param); break;
                    case 3013: result = showInterstitialResultForGame(a, param); break;
                    case 3014: result = showInterstitialForGameAndName(a, b, param); break;
                    case 3015: result = isInterstitialReadyForType(a, b, param); break;
                    case 3016: result = isInterstitialReadyForGame(a, param); break;
                   case 3017: showInterstitialForGame(a, param); break;
                    case 3018: closeInterstitial2(); break;
                    case 3019: result = isSupportOfferWallAds2(); break;
                    case 3020: requestOfferWallAds2(a, param); break;
                    case 3021: showOfferWallAdsPage2(a, param); break;
                    case 3022: trackOfferWallAds2(a, b, param);break;
                    case 3023: result = isOffWallAdsReady(a, param); break;
                    case 3024: result = isDrawVideoStatus(); break;
                    case 3025: result = isVideoReady2(); break;
                    case 3026: result = isCustomVideoReady(a, param); break;
                    case 3027: requestVideo2(a, param); break;
                    case 3028: result = getVideoStatus(); break;
                    case 3029: logUnsupportedVideoButtonStatus(); break;
                    case 3030: showVideo2(a, param); break;
                    case 3031: logUnsupportedVideoWithName(); break;
                    case 3032: trackVideoByType(a, param); break;
                    case 3033: logUnsupportedTrackVideoWithName(); break;
                    case 3034: trackVideoByTypeAndGame(a, b, param); break;
                    case 3035: logUnsupportedVideoDefaultShow(); break;

                    case 3036: result = getVideoFillInfo(); break;

                            case 3037: result = getAdsStatus(a,b,param); break;
                            case 3038: result = showAdsWithRects(param); break;
                            case 3039:
                                                                // The same action code reaches two different removal
                                                                // calls, chosen by the app type name:
                                                                // removeAdsWidget for JS game apps and
                                                                // removeAdsWidgetByIndex for the rest.
                                                                if(AppType.JS_GAME_APP.equals(UserAppHelper.getAppTypeName())) {

                                                                    removeAdsWidget(a, param);

                                                                  }else {
                                                                    removeAdsWidgetByIndex(a, param);
                                                                }
                            break;

                            case 3040: result = createAdsWidget(); break;
                            case 3041: result = loadAdsNew(param); break;
                            case 3042: showAds(param); break;
                            case 3043: setAdsVisibleStatic(a,b,param); break;
                             case 3044: setAdsVisible(a,b,param); break;
                           case 3045: setAdsWidgetRect(param); break;
                           case 3046: setBigAdsViewColor(param); break;

                    case 3047: showIconAds2(); break;
                   case 3048: result = getShowOfflineAds(); break;
                    case 3049: result = shouldShowGameOverBigAds(); break;
                    case 3050: result = isDelayShowBigAds(); break;
                    case 3051: result = showYinliuBigAds(); break;
                    case 3052: result = isControlInterstitialAndBidAds(); break;
                    case 3053: result =  realTimeShowBigAdsState(); break;
                    case 3054: result = loadAndShowNewIconAndStreamerAds(param); break;
                    case 3055:  removeNewIconAndStreamerAds(a,b, param); break;
                    case 3056: showNatGameAd2(param); break;
                    case 3057: hideNatGameAd2(); break;
                    case 3058: removeFeedAd(); break;
                    case 3059: result = isShowWallPaper(); break;
                    case 3060: goToWallpaperSetting(); break;
                   case 3061: adStatusCallback(param); break;
                   case 3062: callAdsGameApi(param); break;
                   case 3063: result = playVideo(a,b,param); break;

                    case 3064: requestVideoAds2(); break;

                    case 3065: result = getBannerHeight2(); break;

                    case 3066: result = isShowGameAdsBtn2();
                   break;
                    case 3067: result = isInterstitialReadyDefault(); break;
                    case 3068: result = isAdAZTest(); break;
                    case 3069: requestGameOverBigAds();  break;
                    case 3070: initFeedAds(a, b, param); break;

                    case 3071: initGameOverBigAds(); break;
                    case 3072: result = getDrawVideoButtonStatus2(); break;
                    case 3073:  showDrawVideo2(); break;
                    case 3074: result = getVideoRewardStatus2(); break;
                    case 3075: setRemoveAds2(); break;
                    case 3076:  result = getRemoveAdsState2(); break;

                    case 3077: setRestoreAds2(); break;
                    case 3078: result = isRemoveAdsOpen(); break;
                    case 3079: setRemoveVideoAds2(); break;
                    case 3080: setRestoreVideoAds2(); break;
                    case 3081: result = getRemoveVideoAdsState(); break;
                    case 3082: result = isRemoveVideoAdsOpen(); break;
                    case 3083: setAdsIntInterval2(a,param); break;

                            case 3084: setAdsVideoIntInterval2(a,param); break;

                    // Unknown codes do nothing and fall through to return "".
                    default:
                        break;
                }
                return result;
            }

    /**
     * Action 3062. JSON only, as three strings [package name, id, extra], forwarded unchanged to
     * the helper. An empty string forwards three empty strings.
     */
    public static void callAdsGameApi(String param) {
        String downPkgName = "";
        String id = "";
        String extStr = "";
        if (!TextUtils.isEmpty(param)) {
            JSONArray jsonArgs = JsonArgParser.parseArray(param);
            downPkgName = jsonArgs.optString(0);
            id = jsonArgs.optString(1);
            extStr = jsonArgs.optString(2);
        }

        LogUtil.log("GameBridgeHelper", "action = 3062, function = adsGameAdsApiStatic, downPackageName = " + downPkgName + ", videoMaterialId = " + id + ", url = " + extStr);
        AdsManagerHelper.getInstance().adsGameAdsApiStatic(downPkgName, id, extStr);
    }

    }
