package com.common.game;

import bridge.ComplianceBridgeHelper;
import game.bridge.GameAdsBridge;
import game.bridge.GameBridgeHelper;
import game.bridge.GameBridgeHelper2;
import game.bridge.GameBridgeHelper3;
import game.bridge.GameBridgeHelper4;
import game.bridge.GameBridgeHelper5;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioAttributes;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import callback.ErrorCallback;
import app.fenrirex.FenriRexHelper;
import com.common.ad.PayManagerTemplate;
import com.common.common.BaseActHelper;
import com.common.common.PrefsHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.login.ThirdLoginManager;
import com.common.common.permission.PermissionChecker;
import com.common.common.permission.PermissionHelper;
import com.common.common.utils.AppDetailJumper;
import com.common.common.utils.CacheManager;
import com.common.common.utils.LogUtil;
import com.common.common.utils.CommonUtils;
import com.common.common.workmanager.BackgroundTask;
import com.common.common.workmanager.WorkManagerHelper;
import com.safedk.android.utils.Logger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bridge.AccountLoginHelper;
import app.bridge.AnnouncementHelper;
import app.bridge.GivenGiftHelper;
import app.bridge.InAppUpgradeHelper;
import app.bridge.QRCodeHelper;
import app.bridge.ShareHelper;
import app.bridge.VoiceControlHelper;
import com.common.common.FeatureSettings;
import zip.UnZipCallback;
import zip.UnZipHelper;

@SuppressLint("NewApi")
@Keep
public class GameActHelper extends com.common.common.BaseActHelper {

    private enum AppID {
        Sina, Wechat, QQ, QQZone, Facebook, Twitter
    }

    private enum DeviceType {
        UUID, MAC, IDFA, ANDROIDID, IMEI, IMSI
    }

	public static final String TAG = "COM-"+GameActHelper.class.getName();
	/**
	 * Starts null; the effect methods below call it directly, so it must be assigned before they
	 * run.
	 */
	public static Cocos2dSound sC2dSound = null;
	/**
	 * Set to true on the UI thread once the first scene has loaded; read by u3DGameStart to detect
	 * the first load.
	 */
	public static boolean isFirstSenceLoadEnd = false;

	/**
	 * Always allows the comment prompt, whatever the type and value.
	 */
	public boolean checkShowComment(int type, int value){
		LogUtil.info(TAG, "checkShowComment");
		return true;
	}

	private static String startToCallBridge(int type, String arg1, String arg2, String arg3) {
		String result = "";
		// The thousands digit of type picks the bridge, and the full type is passed on; for
		// example 4012 goes to GameBridgeHelper.dispatch. Types below 1000, from 8000 up, or
		// negative match no case and return "".
		switch (type/1000) {
			case 1:
				result = GameBridgeHelper3.dispatchAction(type, arg1, arg2, arg3);
				break;
			case 2:
				result = ComplianceBridgeHelper.dispatchAction(type, arg1, arg2, arg3);
				break;
			case 3:
				result = GameAdsBridge.dispatchAction(type, arg1, arg2, arg3);
				break;
			case 4:
				result = GameBridgeHelper.dispatch(type, arg1, arg2, arg3);
				break;
			case 5:
				result = GameBridgeHelper4.dispatchAction(type, arg1, arg2, arg3);
				break;
			case 6:
				result = GameBridgeHelper2.invokeAction(type, arg1, arg2, arg3);
				break;
			case 7:
				result = GameBridgeHelper5.dispatchAction(type, arg1, arg2, arg3);
			default:
				break;
		}
		return result;
	}

	public static void stopAllEffects(){
		LogUtil.info(TAG,"stopAllEffects");
		sC2dSound.stopAll();
	}
	public static void stopEffect(int nEffectID){
		LogUtil.info(TAG,"stopEffect");
		sC2dSound.stop(nEffectID);
	}
	public static void stopFirebasePrefTrace(String sTraceName){
		LogUtil.info(TAG,"stopFirebasePrefTrace");
		perf.FirebasePrefTracer.stop(sTraceName);
	}
	public static boolean stopGetAudioDecibelStatic(){
		boolean bStop = VoiceControlHelper.stopAudioDecibel();
		LogUtil.info(TAG,"stopGetAudioDecibelStatic: " + bStop);
		return bStop;
	}
	public static boolean supportMsgPayStatic(){
		LogUtil.info(TAG,"supportMsgPayStatic");
		return PayManagerTemplate.supportMsgPayStatic();
	}
	public static void trackOfferWallAdsStatic(String sAdsCode, int nOfferID){
		UserApp.LogD(TAG,"trackOfferWallAdsStatic adsCode = " + sAdsCode + ",type = " + nOfferID);
		AdsManagerHelper.getInstance().trackOfferWallAds(sAdsCode,nOfferID);
	}
	public static void trackVideoStatic(int nVideoType){
		LogUtil.info(TAG,"trackVideoStatic type = " + nVideoType);
		AdsManagerHelper.getInstance().trackVideo(nVideoType,"");
	}

	public static void u3DGameStart() {
		LogUtil.info(TAG, "u3DGameStart");
		// firstLoad is captured before the UI runnable sets isFirstSenceLoadEnd. This way the
		// first-scene setup below runs only for the call that started before any load ended.
		final boolean firstLoad = !isFirstSenceLoadEnd;
		h5.H5GameHelper.startGame();
		// The current act helper must be an AdmobSdkHelper, or this cast throws.
		final AdmobSdkHelper admobHelper = (AdmobSdkHelper)ActManager.getInstance().getCurrentActHelper();
		if (admobHelper.getAct() != null) {
			admobHelper.getAct().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					isFirstSenceLoadEnd = true;
					BaseActHelper.setAppLoadingComplate();
					admobHelper.removeWeclomeBg();
					if (firstLoad) {
						UserApp.curApp().onAppInGame();
						AdsManagerHelper.getInstance().initInGameFirstSceneLoadEnd(admobHelper.getAct());
						FeatureSettings.getInstance().initInGame();
						GameActHelper.requestNoticificationPermission((Activity) UserAppHelper.getInstance().getContext());
						AnnouncementHelper.checkAnnouncement(admobHelper.getAct());
						AccountLoginHelper.initInGameFirstScene(UserAppHelper.getInstance().getContext());
						config.AppConfigFacade.loadConfig();
					}
				}
			});
		}

		// Runs on the caller's thread whenever firstLoad is true, even if there is no activity and
		// the UI work above is skipped.
		if (firstLoad) {
			onEventHomeApp();
		}
	}
	
	/**
	 * Uses an empty mark.
	 */
	public static void unZipPathToPath(String sZipPath,String sDestPath){
		unZipPathToPath(sZipPath,sDestPath,"");
	}
	
	public static void unloadEffect(String filepath){
		LogUtil.info(TAG,"unloadEffect");
		sC2dSound.unload(filepath);
	}

	public static void upSendGivenGiftResultStatic(String sGiftResult){
		LogUtil.info(TAG,"upSendGivenGiftResultStatic orderId = " + sGiftResult);
		GivenGiftHelper.reportGivenGiftResult(sGiftResult);
	}

	/**
	 * Reads the system navigation bar height and compares the usable display size with the real
	 * one. When the widths match and usable height plus bar height reaches the real height, the
	 * full real height is used. For example, size 1080x2160, real 1080x2280 and bar 120 give
	 * 2160+120 >= 2280, so the height becomes 2280.
	 */
	public static void updateGlViewSize(Activity act){
		Resources resources = act.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		int dimension = resources.getDimensionPixelSize(resourceId);
		UserApp.LogD(TAG,"navigation bar height:" + dimension);
		Point size = new Point();
		Point realSize = new Point();
		act.getWindowManager().getDefaultDisplay().getSize(size);
		int width = size.x;
		int height = size.y;
		act.getWindowManager().getDefaultDisplay().getRealSize(realSize);
		int realWidth = realSize.x;
		int realHeight = realSize.y;
		if(realWidth==width){
			if(height+dimension >= realHeight){
				// 有虚拟功能键，需要加上底部功能键高度
				height = realHeight;
			}
		}
		// 无虚拟按键 高度不需要修改
		UserApp.LogD(TAG,"updateGlViewSize width"+width+"height"+height);
		// Only the final width and height reach the game; the bar height is logged only.
		GameCallbacks.onScreenSizeChanged(width, height);
	}

	/**
	 * A missing UpgradeAppID config value becomes null. Nothing happens when there is no activity
	 * or it is finishing.
	 */
	public static void upgradeJump() {
		LogUtil.info(TAG, "upgradeJump");
		String apkAppID = BaseActHelper.getOnlineConfigParams("UpgradeAppID");
		final String upgradeAppId = CommonUtils.getStringOrDefault(apkAppID, null);
		Activity act = (Activity) UserAppHelper.getInstance().getContext();
		if (act != null && !act.isFinishing()) {
			act.runOnUiThread(() -> upgradeJumpOnUiThread(upgradeAppId, act));
		}
	}

	/**
	 * With the force-upgrade UI pref off, the game is told (0, 0) at once and no upgrade info is
	 * fetched.
	 */
	public static void upgradeStateCheck() {
		LogUtil.info(TAG, "upgradeStateCheck");
		boolean supportForceUpgradeUI = PrefsHelper.getBoolean("ENABLE_FORCE_UPGRADE_GAME_UI", false);
		if (!supportForceUpgradeUI) {
			LogUtil.info(TAG, "upgradeStateCheck：not support gameUI");
			GameCallbacks.onUpgradeStateChanged(0, 0);
			return;
		}

		// Otherwise the result arrives later through upgradeStateCheckResult.
		InAppUpgradeHelper.checkUpgradeInfo(GameActHelper::upgradeStateCheckResult);
	}
	
	/**
	 * The result code, error JSON and callback params are forwarded unchanged to the game.
	 */
	public static void uploadFenriRex(final String cloudSecret, final String archiveString) {
		LogUtil.info(TAG, "uploadFenriRex---key :" + cloudSecret);
		FenriRexHelper.reportData(cloudSecret, archiveString, new FenriRexHelper.ReportCallback() {
			@Override
			public void onResult(int code, String errorJsonInfo, String callbackParams) {
				GameCallbacks.onCloudUploadResult(code, errorJsonInfo, callbackParams);
			}
		});
	}

	public static void uploadGameData(String data){
		LogUtil.info(TAG,"uploadGameData---gameData :" + data);
		PayManagerTemplate.uploadGameData(data);
	}
	
	private static Vibrator vibrator = null;
	private static boolean vibrateCheck = false;

	public static void vibrateStatic(long time,int i) {
		LogUtil.info(TAG, "vibrateStatic---milliseconds:"+time+",shakeLevel:"+i);
		// The VIBRATE permission is checked only on the first call in the process. If it is
		// missing, that first call shows a toast and returns; later calls skip the check.
		if (!vibrateCheck) {
			vibrateCheck = true;
			boolean hasPermission = PermissionChecker.hasPermission(UserAppHelper.getInstance().getContext(),
					Manifest.permission.VIBRATE);
			if (!hasPermission) {
				CacheManager.getInstance().showToast(UserAppHelper.getInstance().getContext(), "没有震动权限", true);
				return;
			}
		}
		// The Vibrator is fetched once and reused, and any running vibration is cancelled before a
		// new one starts.
		if (vibrator == null) {
			vibrator = (Vibrator)UserApp.curApp().getSystemService(UserApp.VIBRATOR_SERVICE);
		}else {
			vibrator.cancel();
		}
		// Durations under 20 ms are replaced. Level 0 gives 40 ms, other levels give 40 + i*10;
		// for example i=2, time=5 gives 60 ms. Durations of 20 ms or more are kept.
		if(i==0){
			time = time>=20?time:40;
		}else{
			time = time>=20?time:40+i*10;
		}
		if (vibrator.hasVibrator()){
			final AudioAttributes audioAttributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_GAME)
					.build();
			vibrator.vibrate(time,audioAttributes);
		}
	}

	public static void onEvent(String event_id) {
		if(LogUtil.isDebug){
			LogUtil.info(TAG, "onEvent event_id = "+event_id);
		}
		BaseActHelper.onEvent(event_id);
	}

	public static void openUrl(String url) {
		LogUtil.info(TAG, "openUrl:"+url);
		// The catch only covers getting and casting the context and posting. Errors inside
		// openUrlOnUiThread happen later on the UI thread and are not caught here.
		try{
			Activity act = (Activity) UserAppHelper.getInstance().getContext();
			act.runOnUiThread(() -> openUrlOnUiThread(act, url));
		}catch (Exception e){
			UserApp.LogD(TAG, "网址打开失败:URL = " + url + "; \n错误原因:\n");
			e.printStackTrace();
		}
	}

	/**
	 * Unzips asynchronously, and mark is echoed back so the game can match the result. The code is
	 * 1 for success and 0 for failure.
	 */
	public static void unZipPathToPath(String sourcePath, String outputPath, String mark) {
		LogUtil.info(TAG, "unZipPathToPath sourcePath "+sourcePath+" outputPath "+outputPath+" mark "+mark);
		UnZipHelper.getInstance().unzipAsync(sourcePath, outputPath, mark, new UnZipCallback() {
			@Override
			public void onFailure(String mark, String sampleDir) {
				LogUtil.info(TAG, "压缩结果 :onFailure: " + sampleDir + " for mark: " + mark);
				GameCallbacks.onUnzipResult(0, sampleDir, mark);
			}

			@Override
			public void onSuccess(String mark, String dir) {
				LogUtil.info(TAG, "压缩结果 :onSuccess: " + dir+ " for mark: " + mark);
				GameCallbacks.onUnzipResult(1, dir, mark);
			}
		});
	}

	public static void buyProductStatic(String productID, String orderID){
		LogUtil.info(TAG, "buyProductStatic productID = " + productID + ", orderID = " + orderID);
		PayManagerTemplate.buyProductStatic(productID,orderID);
	}
	/**
	 * The QR file is built on the app thread pool, and its path is delivered through
	 * GameCallbacks.onQrCodeCreated.
	 */
	public static void createQRcodeAsyncStatic(final String content, final int pixel, final int nHighLight, final int sColor){
		LogUtil.info(TAG,"createQRcodeAsyncStatic");
		UserApp.curApp().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				String file = QRCodeHelper.createQrCodePath(content, pixel, sColor);
				LogUtil.info(TAG, "createQRcodeAsyncStatic...>" + file);
				GameCallbacks.onQrCodeCreated(file);
			}
		});
	}
	public static String getDeviceId(boolean reset) {
		LogUtil.info(TAG,"getDeviceId checkDev = " + reset);
		return UserApp.getDeviceId(reset);
	}
	public static String getVersionName(Context context) {
		LogUtil.info(TAG,"getVersionName");
		return UserApp.getVersionName(context);
	}

	/**
	 * If the store jump throws, a no-market toast is shown and false is returned.
	 */
	public static boolean gotoAppStore(String sPackName, String sUrlWeb) {
		LogUtil.info(TAG, "gotoAppStore");
		try {
			return AppDetailJumper.jumpToStore(UserAppHelper.getInstance().getContext(), sPackName, sUrlWeb);
		} catch (Exception e) {
			UserApp.showToastInThread(UserAppHelper.getInstance().getContext(), UserAppHelper.getInstance().getContext().getString(R.string.no_market_hint), false);
			return false;
		}
	}
	/**
	 * Checks readiness with the default check type "0".
	 */
	public static boolean interstitialIsReadyStatic(String game){
		LogUtil.info(TAG,"interstitialIsReadyStatic game = " + game);
		return isInterstitialReadyStatic(game,"0");
	}
	public static boolean isInterstitialReadyStatic(String game,String checkType){
		UserApp.LogD(TAG,"isInterstitialReadyStatic---game:"+game+",type:"+checkType);
		return AdsManagerHelper.getInstance().interstitialIsReady(game, checkType);
	}

	public static void loginGetUserDataStatic(String userId, String keyInfo) {
		UserApp.LogD("GameActHelper-游戏调用loginGetUserDataStatic---userId:"+userId + ",keyInfo:"+keyInfo);
		serverLoginGetDataStatic(keyInfo);
	}
	public static void onNewEventOnlyOnce(String event_id, String jsonObj) {
		LogUtil.info(TAG, "onNewEventOnlyOnce event_id = "+event_id+",jsonProperties = "+jsonObj);
		BaseActHelper.onNewEventOnlyOnce(event_id, jsonObj);
	}
	public static int playEffect(String filepath,boolean loop,float pitch,float pan,float gain){
		LogUtil.info(TAG,"playEffect");
		return sC2dSound.play(filepath,loop,pitch,pan,gain);
	}
	public static void setGlobeIntent(String sGIntent){
		UserApp.LogD(TAG,"setGlobeIntent---value:" + sGIntent);
		BaseActHelper.setGlobeIntent(sGIntent);
	}

	public static void shareApp(int ncontentType, String sTitle, String sContent, String sBillBoard, String[] sImgs, int nAppID) {
		LogUtil.info(TAG, "shareApp type = " + ncontentType + ", title = " + sTitle + ", content = " + sContent);
		ShareHelper.share(ncontentType, sTitle, sContent, sBillBoard, sImgs, nAppID);
	}
	public static void showBannerStatic(int x,boolean full){
		LogUtil.info(TAG,"showBannerStatic pos = " + x + ", filterHighMemorySDK = " + full);
		AdsManagerHelper.getInstance().showBanner(x,full);
	}
	/**
	 * Uses ads ID "0".
	 */
	public static boolean showInterstitialResult(String gameID,String sName){
		LogUtil.info(TAG,"showInterstitialResult game = " + gameID + ", interName = " + sName);
		return showInterstitialResult(gameID,sName,"0");
	}
	/**
	 * Uses an empty binding and type "0".
	 */
	public static void showInterstitialStatic(String game){
		LogUtil.info(TAG,"showInterstitialStatic game = " + game);
		showInterstitialStatic(game,"","0");
	}
	public static void trackVideoStatic(int nVideoType,String adsID){
		LogUtil.info(TAG,"trackVideoStatic type = " + nVideoType + ", game = " + adsID);
		AdsManagerHelper.getInstance().trackVideo(nVideoType,adsID);
	}

	@JavascriptInterface
	public static void LogD(String content) {
		UserApp.LogD(TAG,content);
	}
	public static String createQRcodeSyncStatic(String content, int nSize, int nHighLight, int sColor) {
		LogUtil.info(TAG, "createQRcodeSyncStatic");
		String file = QRCodeHelper.createQrCodePath(content, nSize, sColor);
		LogUtil.info(TAG, "createQRcodeSyncStatic...>" + file);
		return file;
	}
	public static String getOnlineConfigParams(String ONLINE_CONFIG_TYPE,int defVal) {
		if(LogUtil.isDebug){
			LogUtil.info(TAG, "getOnlineConfigParams param = "+ONLINE_CONFIG_TYPE+", platform = "+defVal);
		}
		return BaseActHelper.getOnlineConfigParams(ONLINE_CONFIG_TYPE,defVal);
	}

	public static void loginComStatic(int platform, ErrorCallback errorCallback) {
		LogUtil.info(TAG, "loginComStatic");
		loginComStatic((Activity) UserAppHelper.getInstance().getContext(), platform, errorCallback);
	}
	public static void onEventDuration(String event_id, String label, int ms) {
		if(LogUtil.isDebug){
			LogUtil.info(TAG, "onEventDuration event_id = "+event_id+",label = "+label+",ms = "+ms);
		}
		BaseActHelper.onEventDuration(event_id, label, ms);
	}
	public static void onEventOnlyOnce(String event_id, String label, int ms) {
		if(LogUtil.isDebug){
			LogUtil.info(TAG, "onEventOnlyOnce event_id = "+event_id+",label = "+label+",n = "+ms);
		}
		BaseActHelper.onEventOnlyOnce(event_id, label, ms);
	}
	public static void onNewEvent(String event_id, String jsonObj) {
		if(LogUtil.isDebug){
			LogUtil.info(TAG, "onNewEvent event_id = "+event_id+",jsonProperties = "+jsonObj);
		}
		BaseActHelper.onNewEvent(event_id, jsonObj);
	}
	/**
	 * The online value decides. When it is missing or not an integer, the local pref gives the
	 * default of 1 or 0. Only the value 1 triggers the request.
	 */
	public static void requestNoticificationPermission(Activity act) {
		boolean enabledLocal = PrefsHelper.getBoolean("enableNotiPermissionReq", false);
		String enable = BaseActHelper.getOnlineConfigParams("enable_notify_permission_request");
		boolean enableOnline = CommonUtils.parseIntOrDefault(enable, enabledLocal ? 1 : 0) == 1;
		LogUtil.info(TAG, "requestNoticificationPermission enabledLocal = " + enabledLocal + ", enableOnline = " + enableOnline);
		if (enableOnline) {
			PermissionHelper.requestNotificationPermission(act);
		}
	}
	public static boolean interstitialIsReadyStatic(String game,String type){
		LogUtil.info(TAG,"interstitialIsReadyStatic game = " + game + ", type = " + type);
		return isInterstitialReadyStatic(game,type);
	}

	public static void onEvent(String event_id, int ms) {
		if(LogUtil.isDebug){
			LogUtil.info(TAG, "onEvent event_id = "+event_id+",n = "+ms);
		}
		BaseActHelper.onEvent(event_id, ms);
	}
	/**
	 * y is only logged; the banner is shown with x and full alone.
	 */
	public static void showBannerStatic(int x, boolean full, int y){
		LogUtil.info(TAG,"showBannerStatic pos = " + x + ", filterHighMemorySDK = " + full + ", iBannerTopY = " + y);
		AdsManagerHelper.getInstance().showBanner(x,full);
	}
	public static boolean showInterstitialResult(String gameID,String sName,String adsID){
		LogUtil.info(TAG,"showInterstitialResult game = " + gameID + ", interName = " + sName + ", type = " + adsID);
		return AdsManagerHelper.getInstance().showInterstitialResult(gameID,sName,adsID);
	}
	public static void showInterstitialStatic(String game,String binding){
		LogUtil.info(TAG,"showInterstitialStatic game = " + game + ", interName = " + binding);
		showInterstitialStatic(game,binding,"0");
	}

	/**
	 * Runs on the UI thread, so act must not be null. Login type "2" uses quick login; any other
	 * type goes to the platform login.
	 */
	public static void loginComStatic(final Activity act, final int platform, ErrorCallback errorCallback) {
		LogUtil.info(TAG, "loginComStatic");
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String loginType = String.valueOf(ThirdLoginManager.getLoginType(act));
				// This callback only reports failures to the game, as onLoginResult(0, msg).
				ErrorCallback callback = new ErrorCallback() {
					@Override
					public void onError(int code, String msg) {
						UserApp.LogD("COM-Login", "登入失败， code = " + code + ", msg = " + msg);
						GameCallbacks.onLoginResult(0, msg);
					}
				};
				if (TextUtils.equals("2", loginType)) {
					AccountLoginHelper.quickLogin(callback);
				} else {
					AccountLoginHelper.login(platform, loginType, callback);
				}
			}
		});
	}

	public static void showInterstitialStatic(String game,String binding,String type){
		LogUtil.info(TAG,"showInterstitialStatic game = " + game + ", interName = " + binding + ", type = " + type);
		AdsManagerHelper.getInstance().showInterstitial(game,binding,type);
	}

	public static void onEvent(String event_id, String label) {
		if(LogUtil.isDebug){
			LogUtil.info(TAG, "onEvent event_id = "+event_id+",label = "+label);
		}
		BaseActHelper.onEvent(event_id, label);
	}

	/**
	 * Reads the clipboard on a background task and waits on this thread: up to 5 polls of 100 ms,
	 * so about 500 ms at most. If nothing has arrived by then, or the clipboard text is empty, it
	 * returns "".
	 */
	public static String getClipboardMsg() {
		LogUtil.info(TAG,"getClipboardMsg");
		final StringBuffer ClipbordStr=new StringBuffer("");
		WorkManagerHelper.submit(new BackgroundTask("common-GetClipboardMsgThread") {
			@Override
			public void execute() {
				// Looper.prepare gives the worker thread a message queue before the read.
				Looper.prepare();
				String result_str = getClipboardMsg(UserAppHelper.getInstance().getContext());
				ClipbordStr.append(result_str);
				Looper.loop();
			}
		});

		int count = 0;
		do {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt flag; the loop still runs to its poll limit.
				Thread.currentThread().interrupt();
			}
			count++;
		} while("".equals(ClipbordStr.toString())&&count<5);
		UserApp.LogD(TAG, "ClipbordStr = " + ClipbordStr.toString());
		return ClipbordStr.toString();
	}

	/**
	 * Only types 0, 1 and 6 are passed on; any other value is ignored.
	 */
	public static void changeScreenOrientation(int type) {
		LogUtil.info(TAG,"changeScreenOrientation---type:"+type);
		final Integer[] items = {0,1,6};
		final List<Integer> itemsList = new ArrayList<Integer>(Arrays.asList(items));
		if(!itemsList.contains(type)){
			return;
		}
		LogUtil.info(TAG,"changeScreenOrientation---type1:"+type);
		Activity act = (Activity) UserAppHelper.getInstance().getContext();
		changeOrientation(act,type);
	}

	// Null-safe startActivity wrapper that logs the call for SafeDK.
	public static void startActivityWithCheck(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}

	// Throws any throwable without declaring it as checked.
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
