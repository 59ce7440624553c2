/*
 * Drives the game's numeric bridge actions through GameActHelper, with a GameAct set up before
 * each test, and checks what reached the ads provider in the service locator. Most tests swap that
 * provider for FakeAds, a dynamic proxy that records each call as name[args] and returns a preset
 * answer or a zero value. @After unregisters it so it does not outlive the test. Results come back
 * to the game as strings, and the game's callbacks are read from the "Unity" log tag. Feed tests
 * take the callback of the last feed request and invoke it to act out a load or a failure.
 */
package game.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.game.GameActHelper;
import com.common.route.ads.AdsManagerProvider;
import com.common.route.ads.callback.AdsFeedCallback;
import com.common.route.ads.info.FeedAdsInfo;
import com.wellaria.animals.monster.master.mashup.GameAct;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import callback.AppCallbackHelper;

import locator.ServiceLocator;

/**
 * The game's ad actions (3xxx) through the app's bridge entry to GameAdsBridge in the running app: banner,
 * interstitial, offer wall and video reach the ad framework (AdsManagerHelper's provider; a recording
 * one stands in for the ads module here), the feed widgets run on the FeedNativeProvider registered at
 * start, and the remove-ads state is kept by the registered ads module, whose results reach the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsBridgeTest {

    @Before
    public void startGame() {
        Robolectric.buildActivity(GameAct.class).setup();
    }

    @After
    public void dropFakeAds() {
        ServiceLocator.getInstance().unregister(AdsManagerProvider.class);
    }

    /** The game's call through the app's bridge entry: a JSON array, else one or two plain values. */
    private static String call(int action, String a, String b, String json) {
        // A non-empty JSON string always wins, even when plain values are also given. For example,
        // 3003 with "5" and "[3,true]" reaches showBanner as 3, true. Otherwise an empty b picks
        // the one-value entry.
        if (!json.isEmpty()) {
            return GameActHelper.callGameBridgeJson(action, json);
        }
        return b.isEmpty() ? GameActHelper.callGameBridgeParam(action, a) : GameActHelper.callGameBridgeParams(action, a, b);
    }

    @Test
    public void bannerIsShownPlacedMeasuredAndHidden() {
        FakeAds ads = FakeAds.install();
        // The two plain strings arrive at the provider as an int and a boolean, 2 and true.
        call(3001, "2", "true", "");
        assertTrue(ads.calls.contains("showBanner[2, true]"));
        // 3002 passes only the position; 3003 reads the JSON array alone
        call(3002, "1", "true", "");
        // 3002 drops the second value, so the flag reaches the provider as false even though
        // "true" was passed.
        assertTrue(ads.calls.contains("showBanner[1, false]"));
        call(3003, "5", "", "[3,true]");
        assertTrue(ads.calls.contains("showBanner[3, true]"));
        call(3007, "", "", "[120]");
        assertTrue(ads.calls.contains("setBannerDstY[120]"));
        // The preset answer of 90 comes back to the game as the string "90".
        ads.answers.put("getBannerHeight", 90);
        assertEquals("90", call(3065, "", "", ""));
        call(3005, "", "", "");
        assertTrue(ads.calls.contains("hideBanner[]"));
    }

    @Test
    public void interstitialIsShownWithTheGameNameAndType() {
        FakeAds ads = FakeAds.install();
        // With no answer preset, the proxy returns false, which the game sees as "0".
        assertEquals("0", call(3016, "level_end", "", ""));
        ads.answers.put("interstitialIsReady", true);
        // The empty second value in the JSON reaches the provider as "0".
        assertEquals("1", call(3015, "", "", "[\"level_end\",\"\"]"));
        assertTrue(ads.calls.contains("interstitialIsReady[level_end, 0]"));

        call(3010, "level_end", "pause", "");
        // The provider receives a trailing 0 that the game did not pass.
        assertTrue(ads.calls.contains("showInterstitial[level_end, pause, 0]"));
        ads.answers.put("showInterstitialResult", true);
        // A third value, when given, reaches the provider in place of that default 0.
        assertEquals("1", call(3012, "", "", "[\"level_end\",\"pause\",\"2\"]"));
        assertTrue(ads.calls.contains("showInterstitialResult[level_end, pause, 2]"));
        call(3018, "", "", "");
        assertTrue(ads.calls.contains("closeInterstitial[]"));
    }

    @Test
    public void offerWallIsRequestedShownAndTracked() {
        FakeAds ads = FakeAds.install();
        assertEquals("0", call(3019, "", "", ""));
        ads.answers.put("isSupportOfferWallAds", true);
        assertEquals("1", call(3019, "", "", ""));
        call(3020, "wall", "", "");
        call(3021, "", "", "[\"wall\"]");
        call(3022, "wall", "2", "");
        ads.answers.put("offWallAdsIsReady", true);
        assertEquals("1", call(3023, "wall", "", ""));
        assertTrue(ads.calls.containsAll(Arrays.asList("requestOfferWallAds[wall]", "showOfferWallAdsPage[wall]",
                "trackOfferWallAds[wall, 2]", "offWallAdsIsReady[wall]")));
    }

    @Test
    public void videoStatusTellsNotAllowedLoadingAndReady() {
        FakeAds ads = FakeAds.install();
        ads.answers.put("isVideoReady", true);
        // 3028 is a three-way status. Ready but not allowed gives 0, allowed but not ready gives
        // 1, and both together give 2.
        assertEquals("0", call(3028, "", "", ""));
        ads.answers.put("isAllowShowVideo", true);
        ads.answers.put("isVideoReady", false);
        assertEquals("1", call(3028, "", "", ""));
        ads.answers.put("isVideoReady", true);
        assertEquals("2", call(3028, "", "", ""));

        call(3027, "2", "", "");
        call(3030, "", "", "[1]");
        // 3030's single value reaches showVideo with an empty name.
        assertTrue(ads.calls.containsAll(Arrays.asList("requestVideo[2]", "showVideo[1, ]")));
        ads.answers.put("playVideoStatic", true);
        assertEquals("1", call(3063, "", "", "[true,\"shop\"]"));
        assertTrue(ads.calls.contains("playVideoStatic[true, shop]"));
        call(3034, "3", "shop", "");
        assertTrue(ads.calls.contains("trackVideo[3, shop]"));
    }

    @Test
    public void feedWidgetsLoadShowAndCloseThroughTheFeedProvider() {
        // the app's ads module has no native ads: nothing is loaded
        assertEquals("false", call(3041, "", "", "[0,1,1]"));
        assertEquals("false", call(3054, "", "", "[\"icon_a\",1,0,0,64,64]"));

        FakeAds ads = FakeAds.install();
        ads.answers.put("canShowNative", true);
        // 3040 returns the new widget's id as a number string, which later arrays embed.
        int widget = Integer.parseInt(call(3040, "", "", ""));
        // the game names the widget by the scene and id it loads it with
        String status = "[3,4]";
        // 3037 with [scene, id] reports 0 for nothing loaded, 1 for loaded and 2 for showing, as
        // the steps below walk through.
        assertEquals("0", call(3037, "", "", status));
        assertEquals("true", call(3041, "", "", "[" + widget + ",3,4]"));
        assertTrue(ads.called("requestFeedAds", ", feed_" + widget + ", 1, "));
        // a failed load leaves nothing loaded and the widget does not show; once an ad loads it is ready
        ads.feedCallback().onFeedAdsFailed("no fill");
        assertEquals("0", call(3037, "", "", status));
        assertEquals("false", call(3038, "", "", status));
        ads.feedCallback().onFeedAdsLoaded(new FeedAdsInfo());
        assertEquals("1", call(3037, "", "", status));
        assertEquals("true", call(3038, "", "", status));
        // Showing a loaded widget reports a SHOW track carrying the widget id.
        assertTrue(ads.calls.contains("trackFeedAds[SHOW, " + widget + ", null]"));
        assertEquals("2", call(3037, "", "", status));
        call(3039, String.valueOf(widget), "", "");
        assertTrue(ads.calls.contains("trackFeedAds[CLOSE, " + widget + ", null]"));
        assertEquals("0", call(3037, "", "", status));

        // the icon/streamer ad: 1 from the provider is "true" to the game; its show counts once its ad loaded
        assertEquals("true", call(3054, "", "", "[\"icon_a\",5,0,0,64,64]"));
        // A show asked for before its ad loaded is not tracked yet; the SHOW track follows the
        // load below.
        assertFalse(ads.calls.contains("trackFeedAds[SHOW, 5, null]"));
        ads.feedCallback().onFeedAdsLoaded(new FeedAdsInfo());
        assertTrue(ads.calls.contains("trackFeedAds[SHOW, 5, null]"));
        // 3055 closes by the id passed, 7, not the earlier 5.
        call(3055, "icon_a", "7", "");
        assertTrue(ads.calls.contains("trackFeedAds[CLOSE, 7, null]"));
        // the game-over big ad
        call(3071, "", "", "");
        call(3069, "", "", "");
        // The game-over ad requests under id -1.
        assertTrue(ads.called("requestFeedAds", ", feed_-1, 1, "));
    }

    @Test
    public void feedWidgetAskedToShowBeforeItsAdCameShowsOnceItLoads() {
        FakeAds ads = FakeAds.install();
        ads.answers.put("canShowNative", true);
        int widget = Integer.parseInt(call(3040, "", "", ""));
        // 3042 asks to show before any ad has loaded. The status stays 0 until the load, then goes
        // straight to 2.
        call(3042, "", "", "[" + widget + ",5,6]");
        assertEquals("0", call(3037, "", "", "[5,6]"));
        ads.feedCallback().onFeedAdsLoaded(new FeedAdsInfo());
        assertEquals("2", call(3037, "", "", "[5,6]"));
        assertTrue(ads.calls.contains("trackFeedAds[SHOW, " + widget + ", null]"));

        // a hide before the ad came cancels the show
        int other = Integer.parseInt(call(3040, "", "", ""));
        assertEquals("true", call(3041, "", "", "[" + other + ",5,8]"));
        // Showing and then hiding before the load cancels the pending show, so after the load the
        // widget is only loaded, status 1.
        call(3043, "", "", "[" + other + ",true]");
        call(3043, "", "", "[" + other + ",false]");
        ads.feedCallback().onFeedAdsLoaded(new FeedAdsInfo());
        assertEquals("1", call(3037, "", "", "[5,8]"));
    }

    @Test
    public void removeAdsStateIsKeptAndAdResultsReachTheGame() throws Exception {
        // The app's own ads module is still registered here, since the remove-ads state lives
        // there.
        assertEquals("0", call(3076, "", "", ""));
        call(3075, "", "", "");
        assertEquals("1", call(3076, "", "", ""));
        assertEquals("1", call(3078, "", "", ""));
        // with ads removed, an interstitial the game asks for comes back as not shown
        assertEquals("0", call(3013, "level_end", "", ""));
        assertEquals(0, lastMessage("64").getInt("result"));
        call(3077, "", "", "");
        assertEquals("0", call(3078, "", "", ""));
        call(3079, "", "", "");
        // 3079 switches on a state that both 3081 and 3082 report. A video asked for while it
        // holds comes back with flag 2 and result 0.
        assertEquals("1", call(3081, "", "", ""));
        assertEquals("1", call(3082, "", "", ""));
        call(3030, "2", "", "");
        JSONObject video = lastMessage("67");
        assertEquals(2, video.getInt("videoFlag"));
        assertEquals(0, video.getInt("result"));
        call(3080, "", "", "");
        assertEquals("0", call(3081, "", "", ""));

        // FakeAds is installed only now, so the state checks above ran against the registered
        // module.
        FakeAds ads = FakeAds.install();
        // String values in the JSON array pass through unchanged, "0.25" included.
        call(3061, "", "", "[\"3\",\"pid_9\",\"0.25\"]");
        call(3062, "", "", "[\"com.example.game\",\"m1\",\"https://example.com/x\"]");
        assertTrue(ads.calls.contains("adsGameAdStatusCallBack[3, pid_9, 0.25]"));
        assertTrue(ads.calls.contains("adsGameAdsApiStatic[com.example.game, m1, https://example.com/x]"));
    }

    /** The params of the last message to the engine, which must have this method id. */
    private static JSONObject lastMessage(String method) throws Exception {
        // Only the very last Unity line is checked, and it must carry the expected method.
        List<String> messages = ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList());
        assertFalse("no message sent to the engine", messages.isEmpty());
        String last = messages.get(messages.size() - 1);
        String prefix = "UnitySendMessage " + AppCallbackHelper.GAME_OBJECT + "." + AppCallbackHelper.GAME_METHOD + "(";
        // The prefix and the final character are cut off, leaving the JSON.
        JSONObject message = new JSONObject(last.substring(prefix.length(), last.length() - 1));
        assertEquals(last, method, message.getString("method"));
        return message.getJSONObject("params");
    }

    /** A recording ad framework: each call is kept as name[args]; answers are set per method name. */
    static final class FakeAds implements InvocationHandler {
        /**
         * A CopyOnWriteArrayList lets called() and containsAll iterate while another thread
         * records a call, without a ConcurrentModificationException.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        final Map<String, Object> answers = new HashMap<>();
        /**
         * Only the latest arguments per method name are kept; feedCallback reads those of
         * requestFeedAds.
         */
        final Map<String, Object[]> lastArgs = new HashMap<>();

        /** Puts a recording ad framework in place of the one registered at start. */
        static FakeAds install() {
            FakeAds fake = new FakeAds();
            ServiceLocator.getInstance().unregister(AdsManagerProvider.class);
            // The proxy implements only AdsManagerProvider, so every provider call lands in
            // invoke.
            ServiceLocator.getInstance().register(AdsManagerProvider.class, (AdsManagerProvider) Proxy.newProxyInstance(
                    AdsManagerProvider.class.getClassLoader(), new Class<?>[]{AdsManagerProvider.class}, fake));
            return fake;
        }

        /** The callback of the last feed request, to answer as the ad framework would. */
        AdsFeedCallback feedCallback() {
            // Index 3 is the callback's position among requestFeedAds's arguments. With no feed
            // request made yet, this throws NullPointerException.
            return (AdsFeedCallback) lastArgs.get("requestFeedAds")[3];
        }

        boolean called(String method, String part) {
            // Matches a recorded call by method name plus any fragment of its printed arguments,
            // for example ", feed_-1, 1, " inside a requestFeedAds entry.
            return calls.stream().anyMatch(c -> c.startsWith(method + "[") && c.contains(part));
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) {
            // Object methods are answered here and never recorded: equals compares by identity,
            // hashCode is 0 and toString is "FakeAds".
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : "FakeAds";
            }
            // A call without arguments is recorded as name[], for example hideBanner[].
            calls.add(m.getName() + Arrays.toString(args == null ? new Object[0] : args));
            lastArgs.put(m.getName(), args);
            // A preset answer is returned as is, so it must match the method's return type, such
            // as a Boolean for a boolean method.
            if (answers.containsKey(m.getName())) {
                return answers.get(m.getName());
            }
            // Primitive return types get a boxed zero of the right type, since a null would fail
            // when the proxy unboxes it. String gets "" and any other object type gets null.
            Class<?> type = m.getReturnType();
            if (type == boolean.class) {
                return false;
            } else if (type == int.class) {
                return 0;
            } else if (type == float.class) {
                return 0f;
            } else if (type == long.class) {
                return 0L;
            } else if (type == double.class) {
                return 0d;
            }
            return type == String.class ? "" : null;
        }
    }
}
