package com.common.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import app.bridge.FeedNativeHelper;
import app.bridge.VoiceControlHelper;
import bridge.WatchHelper;
import app.install.BuglyHelper;
import platform.PhotoPickHelper;
import storage.SqliteDataHelper;
import com.common.ad.PayManagerTemplate;
import com.common.common.BaseActHelper;
import com.common.common.PrefsHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.permission.PermissionHelper;
import com.common.common.utils.LogUtil;
import com.common.game.feed.C2dxAdsViewHelper;
import com.common.game.feed.FeedAdsGameHelper;
import com.common.route.photopick.PhotoPickCallBack;
import com.common.route.ranklist.IRanklistCallback;
import com.common.route.redeem.RedeemCallback;
import com.common.route.watch.callback.ReceiveDataFromWatchCallBack;
import java.util.Arrays;
import app.fenrirex.FenriRexHelper;

/**
 * GameActivity功能处理
 */
@Keep
@SuppressLint("NewApi")
public class GameActHelper extends BaseActHelper
{
	/**
	 * Static bridge entry points called by the game. Each one forwards to a platform helper, and
	 * asynchronous results return through GameCallbacks.
	 */
	public static final String TAG = "COM-" + GameActHelper.class.getName();

	/**
	 * Shared sound backend. Every effect method below dereferences it directly, so it must be
	 * assigned before the game calls any of them.
	 */
	public static Cocos2dSound sC2dSound;

	public static void pauseAllEffects() {
		LogUtil.logInfo(TAG,"pauseAllEffects");
		sC2dSound.pauseAll();
	}

	public static void pauseEffect(int soundId) {
		LogUtil.logInfo(TAG,"pauseEffect");
		sC2dSound.pauseEffect(soundId);
	}

	public static void payClickEventStatic(String sku) {
		LogUtil.logInfo(TAG,"payClickEventStatic---sku:"+sku);
		PayManagerTemplate.payClickEventStatic(sku);
	}

	public static void payFailEventStatic(String sku) {
		LogUtil.logInfo(TAG,"payFailEventStatic---sku:"+sku);
		PayManagerTemplate.payFailEventStatic(sku);
	}

	public static void payShowEventStatic(String sku) {
		LogUtil.logInfo(TAG,"payShowEventStatic---sku:"+sku);
		PayManagerTemplate.payShowEventStatic(sku);
	}

	/**
	 * Plays with fixed values 1f, 0f and 1f for the remaining arguments of the full overload.
	 */
	public static int playEffect(String path, boolean isLoop) {
		LogUtil.logInfo(TAG,"playEffect");
		int soundId = playEffect(path, isLoop, 1f, 0f, 1f);
		return soundId;
	}

	public static boolean playVideoStatic(boolean showInterstital,String game) {
		LogUtil.logInfo(TAG,"playVideoStatic showInterstital = "+showInterstital+", game = "+game);
		return AdsManagerHelper.getInstance().playVideoStatic(showInterstital,game);
	}

	/**
	 * Accepts one path or a comma-separated list. For example, "a.ogg,,b.ogg" preloads a.ogg and
	 * b.ogg and skips the empty entry. A null or empty path does nothing, and a single path cannot
	 * itself contain a comma.
	 */
	public static void preloadEffect(String path) {
		LogUtil.logInfo(TAG,"preloadEffect");
		if(!TextUtils.isEmpty(path)){
			if(path.contains(",")){
				String[] paths = path.split(",");
				for(int i = 0; i < paths.length; i++){
					if(TextUtils.isEmpty(paths[i])){
						continue;
					}
					sC2dSound.preloadEffect(paths[i]);
				}
			}
			else{
				sC2dSound.preloadEffect(path);
			}
		}
	}

	public static void pullFenriRex(String key){
		LogUtil.logInfo(TAG,"uploadFenriRex---key :"+key);
		FenriRexHelper.getData(key, new FenriRexHelper.ArchiveCallback() {
			@Override
			public void onResult(int resultCode, String subError, String key, String data) {
				GameCallbacks.onFenriRexResult(resultCode,data,subError,key);
			}
		});
	}

	/**
	 * The mark is handed back unchanged with each result, so the game can tie batch results to the
	 * request that made them.
	 */
	public static void pullFenriRexBatch(String mark,String keys){
		LogUtil.logInfo(TAG,"pullFenriRexBatch---keys :"+keys + ", mark :"+mark);
		FenriRexHelper.batchGetData(keys, new FenriRexHelper.ArchiveCallback() {
			@Override
			public void onResult(int resultCode, String subError, String key, String data) {
				GameCallbacks.onFenriRexBatchResult(resultCode,data,subError,key , mark);
			}
		});
	}

	public static boolean quaryUnFinishOrderFromServerStatic() {
		LogUtil.logDebug("quaryUnFinishOrderFromServerStatic");
		return PayManagerTemplate.quaryUnFinishOrderFromServerStatic();
	}

	public static void queryOrderfromServerStatic(String orderId, int addScoreTimeout) {
		LogUtil.logInfo(TAG,"queryOrderfromServerStatic orderID = "+orderId+", status = "+addScoreTimeout);
		PayManagerTemplate.queryOrderfromServerStatic(orderId,addScoreTimeout);
	}

	public static void querySendFileToWatchProgress(String path){
		GameCallbacks.sendFileToWatchProgress(WatchHelper.getInstance().toWatchData(path));
	}

	/**
	 * An empty or null key returns null without touching storage.
	 */
	public static String querySqliteDataByKey(String key) {
		if (TextUtils.isEmpty(key)) {
			LogUtil.logInfo(TAG,"getItemValue，无效的key，key = "+key);
			return null;
		} else {
			String value = SqliteDataHelper.getValue(UserAppHelper.getAppContext(), key);
			LogUtil.logInfo(TAG,"querySqliteDataByKey,key = "+key+",value = "+value);
			return value;
		}
	}

	/**
	 * A null or empty key array returns null without touching storage.
	 */
	public static String querySqliteDataByKeys(String[] keys) {
		if (keys == null || keys.length == 0) {
			LogUtil.logInfo(TAG,"getItemValueArray，传参有误，keyArray为空");
			return null;
		} else {
			String datas =  SqliteDataHelper.getValues(UserAppHelper.getAppContext(), keys);
			LogUtil.logInfo(TAG,"querySqliteDataByKeys,key = "+Arrays.toString(keys)+",value = "+datas);
			return datas;
		}
	}

	public static void ranklistAddRankData(final String rankProperty, final String data, final String rankPropertyName, final String customName, final int timeSection){
		LogUtil.logInfo(TAG,"ranklistAddRankData---rankProp:" + rankProperty
				+",userId:" + data
				+",rankPropertyName:" + rankPropertyName
				+",customName:" + customName
				+",timeSection:" + timeSection);
		// The game id and country code are read on the calling thread before the hop to the UI
		// thread. If there is no context activity, or it is finishing, no request is sent and the
		// game gets no callback.
		final String gameId = UserApp.getGameId();
		final String countryCode = getOsCountryCode();
		Activity activity = (Activity) UserAppHelper.getInstance().getContext();
		if(null != activity && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RankListModule.RankListHelper.addRankData(gameId,rankProperty,data,countryCode, rankPropertyName, customName, timeSection,new IRanklistCallback() {
						@Override
						public void onSuccess(String data) {
							LogUtil.logInfo(TAG,"ranklistAddRankData---onSuccess:"+data);
							GameCallbacks.onRanklistAddResult(0, data);
						}

						@Override
						public void onFail(String code, String msg) {
							LogUtil.logInfo(TAG,"ranklistAddRankData-onFail code:"+code+",msg:"+msg);
							// A null or non-numeric code fails to parse and is reported as -1. The
							// game receives 0 only from onSuccess.
							int codeTemp = -1;
							try {
								codeTemp = Integer.valueOf(code);
							} catch (Exception e) {
								e.printStackTrace();
							}
							GameCallbacks.onRanklistAddResult(codeTemp, msg);
						}
					});

				}
			});
		}
	}	

	public static void ranklistQueryRank(){
		LogUtil.logInfo(TAG,"ranklistQueryRank");
		final String gameId = UserApp.getGameId();
		final String countryCode = getOsCountryCode();
		Activity activity = (Activity) UserAppHelper.getInstance().getContext();
		if(null != activity && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RankListModule.RankListHelper.queryRank(gameId,countryCode, new IRanklistCallback() {
						@Override
						public void onSuccess(String data) {
							LogUtil.logInfo(TAG,"ranklistQueryRank---onSuccess:" + data);
							GameCallbacks.onRanklistQueryResult(0, data);
						}

						@Override
						public void onFail(String code, String msg) {
							LogUtil.logInfo(TAG,"ranklistQueryRank-onFail code:"+code+",msg:"+msg);
							int codeTemp = -1;
							try {
								codeTemp = Integer.valueOf(code);
							} catch (Exception e) {
								e.printStackTrace();
							}
							GameCallbacks.onRanklistQueryResult(codeTemp, msg);
						}
					});
				}
			});
		}
	}	

	public static void ranklistQueryRankList(final String currentData, final String customName, final int start, final int size, final int timeSection, final String rankPropertyName){
		LogUtil.logInfo(TAG,"ranklistQueryRankList---userId:" + currentData
				+ ",customName:" + customName
				+ ",rank:" + start
				+ ",size:" + size
				+ ",timeSection:" + timeSection
				+ ",rankPropertyName:" + rankPropertyName);
		final String gameId = UserApp.getGameId();
		final String countryCode = getOsCountryCode();
		Activity activity = (Activity) UserAppHelper.getInstance().getContext();
		if(null != activity && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RankListModule.RankListHelper.queryRankList(gameId,currentData, customName,start, size, timeSection, rankPropertyName, countryCode,new IRanklistCallback() {
						@Override
						public void onSuccess(String data) {
							LogUtil.logInfo(TAG,"ranklistQueryRankList---onSuccess:"+data);
							GameCallbacks.onRanklistListResult(0, data);

						}

						@Override
						public void onFail(String code, String msg) {
							LogUtil.logInfo(TAG,"ranklistQueryRankList-onFail code:"+code+",msg:"+msg);
							int codeTemp = -1;
							try {
								codeTemp = Integer.valueOf(code);
							} catch (Exception e) {
								e.printStackTrace();
							}
							GameCallbacks.onRanklistListResult(codeTemp, msg);
						}
					});
				}
			});
		}

	}	

	public static void ranklistQueryUserRankList(final String data, final String customName, final int timeSection, final String rankPropertyName){
		LogUtil.logInfo(TAG,"ranklistQueryUserRankList---userId:" + data
				+ ",customName:" + customName
				+ ",timeSection:" + timeSection
				+ ",rankPropertyName:" + rankPropertyName);
		final String gameId = UserApp.getGameId();
		final String countryCode = getOsCountryCode();
		Activity activity = (Activity) UserAppHelper.getInstance().getContext();
		if(null != activity && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RankListModule.RankListHelper.queryUserRankList(gameId,data, customName, timeSection, rankPropertyName, countryCode,new IRanklistCallback() {
						@Override
						public void onSuccess(String data) {
							LogUtil.logInfo(TAG,"ranklistQueryUserRankList---onSuccess:"+data);
							GameCallbacks.onUserRanklistResult(0, data);

						}

						@Override
						public void onFail(String code, String msg) {
							LogUtil.logInfo(TAG,"ranklistQueryUserRankList-onFail code:"+code+",msg:"+msg);
							int codeTemp = -1;
							try {
								codeTemp = Integer.valueOf(code);
							} catch (Exception e) {
								e.printStackTrace();
							}
							GameCallbacks.onUserRanklistResult(codeTemp, msg);
						}
					});
				}
			});
		}

	}	

	/**
	 * Returns true only when isHWPPS() holds and the "RealTimeShowBigAds" preference is set. An
	 * unset preference counts as false.
	 */
	public static boolean realTimeShowBigAds() {

		LogUtil.logInfo(TAG,"realTimeShowBigAds");
		boolean enableHWPPS = GameActHelper.isHWPPS();
		boolean realTimeShowBigAds = PrefsHelper.getBoolean("RealTimeShowBigAds", false);
		if (enableHWPPS && realTimeShowBigAds) {

			UserApp.LogD(TAG, "规则判断，当前信息流大图需要：实时请求，实时展示");

			return true;

		} else {
			return false;
		}

	}

	public static void receiveMessageFromWatch(){
		// Each call registers a new receive callback. Connect state, file data and messages are
		// forwarded to the game without change.
		WatchHelper.getInstance().setReceiveCallback(new ReceiveDataFromWatchCallBack() {
			@Override
			public void onConnect(int state) {
				GameCallbacks.onWatchConnect(state);
			}

			@Override
			public void onFile(String data) {
				GameCallbacks.onWatchFile(data);
			}

			@Override
			public void onMessage(String cmd) {
				GameCallbacks.onWatchMessage(cmd);
			}
		});
	}

	public static void redeemGetAllInfoStatic() {
		LogUtil.logInfo(TAG,"redeemGetAllInfoStatic");
		// The current act is cast without a check, so it must be of the expected helper type. Any
		// other type throws ClassCastException before anything is posted.
		final AdmobSdkHelper sdkHelper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
		sdkHelper.getAct().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RedeemModule.RedeemFacade.getAllRedeemInfo(new RedeemCallback() {
					@Override
					public void onSuccess(String data) {
						LogUtil.logInfo(TAG,"redeemGetAllInfoStatic---onSuccess---data:"+data);
						// Success is always reported to the game with the code "1". Failure codes
						// are forwarded as the redeem module's strings, unchanged.
						GameCallbacks.onRedeemAllInfoResult("1",data);
					}
					@Override
					public void onFail(String code, String msg) {
						LogUtil.logInfo(TAG,"redeemGetAllInfoStatic---onFail---code:"+code+",msg:"+msg);
						GameCallbacks.onRedeemAllInfoResult(code,msg);
					}
				});
			}
		});
	}

	public static void redeemGetCodeStatic(final String typeId) {
		LogUtil.logInfo(TAG,"redeemGetCodeStatic");
        final AdmobSdkHelper sdkHelper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
		sdkHelper.getAct().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RedeemModule.RedeemFacade.getRedeemCode(typeId, new RedeemCallback() {
					@Override
					public void onSuccess(String data) {
						LogUtil.logInfo(TAG,"redeemGetCodeStatic---onSuccess---data:"+data);
						GameCallbacks.onRedeemCodeResult("1",data);
					}

					@Override
					public void onFail(String code, String msg) {
						LogUtil.logInfo(TAG,"redeemGetCodeStatic---onFail---code:"+code+",msg:"+msg);
						GameCallbacks.onRedeemCodeResult(code,msg);
					}
				});
			}
		});
	}

	public static void redeemOffCodeStatic(final String key, final String code) {
		LogUtil.logInfo(TAG,"redeemOffCodeStatic---code:"+code);
		final AdmobSdkHelper sdkHelper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
		sdkHelper.getAct().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RedeemModule.RedeemFacade.redeemOfflineCode(key, code, new RedeemCallback() {
					@Override
					public void onSuccess(String data) {
						LogUtil.logInfo(TAG,"redeemOffCodeStatic---onSuccess---data:"+data);
						GameCallbacks.onRedeemOfflineResult("1",data);
					}

					@Override
					public void onFail(String code, String msg) {
						LogUtil.logInfo(TAG,"redeemOffCodeStatic---onFail---code:"+code+",msg:"+msg);
						GameCallbacks.onRedeemOfflineResult(code,msg);
					}
				});
			}
		});
	}

	public static void redeemVerifyCodeStatic(final String code) {
		LogUtil.logInfo(TAG,"redeemVerifyCodeStatic---code:"+code);
		final AdmobSdkHelper sdkHelper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
		sdkHelper.getAct().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RedeemModule.RedeemFacade.verifyRedeemCode(code, new RedeemCallback() {
					@Override
					public void onSuccess(String data) {
						LogUtil.logInfo(TAG,"redeemVerifyCodeStatic---onSuccess---data:"+data);
						GameCallbacks.onRedeemVerifyResult("1",data);
					}

					@Override
					public void onFail(String code, String msg) {
						LogUtil.logInfo(TAG,"redeemVerifyCodeStatic---onFail---code:"+code+",msg:"+msg);
						GameCallbacks.onRedeemVerifyResult(code,msg);
					}
				});
			}
		});
	}

	public static void refundProductFinishStatic(String orderNO) {
		LogUtil.logInfo(TAG,"refundProductFinishStatic---orderNO:"+orderNO);
		PayManagerTemplate.refundProductFinishStatic(orderNO);
	}

	public static void removeAdsWidget(final int adsIndex) {
		UserApp.LogD(TAG, "showAds index = " + adsIndex);
		C2dxAdsViewHelper.removeAdsWidget(adsIndex);
	}

	public static void removeAdsWidgetStatic(int adsIndex) {
		LogUtil.logInfo(TAG,"removeAdsWidgetStatic index = "+adsIndex);
		C2dxAdsViewHelper.removeAdsWidgetStatic(adsIndex);
	}

	@JavascriptInterface
	public static void removeFeedAd(){
	}


	public static void removeNewIconAndStreamerAdsStatic(String adKey, int index) {
		UserApp.LogD(TAG, "removeNewIconAndStreamerAdsStatic,移除广告 adKey:" + adKey + " index：" + index);

		FeedNativeHelper.getInstance().removeNewIconAndStreamerAds(adKey, index);
	}

	public static void reportException(int buglyType, String buglyTag, String logInfo, String errDetail, boolean isUpload) {
		LogUtil.logInfo(TAG,"reportException---call");
		BuglyHelper.reportException(buglyType, buglyTag, logInfo, errDetail, isUpload);
	}

	public static void requestAlbumPermissionStatic() {
		LogUtil.logInfo(TAG,"requestAlbumPermissionStatic");
		final AdmobSdkHelper sdkHelper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
		sdkHelper.getAct().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The permission result is forwarded to the game as the raw boolean.
				sdkHelper.checkCameraAlbumPermission(new app.callbacks.ConfigRefreshListener() {
					@Override
					public void onResult(boolean b) {
						UserApp.LogD(TAG,"相册权限检查:" + b);

						GameCallbacks.onPermissionResult(b);
					}
				});
			}
		});
	}

	public static void requestCameraPermissionStatic() {
		LogUtil.logInfo(TAG,"requestCameraPermissionStatic");
		final AdmobSdkHelper sdkHelper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
		// This variant calls the check on the calling thread. The album variant first posts to the
		// UI thread.
		sdkHelper.checkCameraAlbumPermission(new app.callbacks.ConfigRefreshListener() {
			@Override
			public void onResult(boolean b) {
				UserApp.LogD(TAG,"拍照权限检查:" + b);
				GameCallbacks.onPermissionResult(b);
			}
		});
	}

	public static void requestGameOverBigAdsStatic() {
		LogUtil.logInfo(TAG,"requestGameOverBigAdsStatic ");
		FeedAdsGameHelper.requestGameOverBigAdsStatic();
	}

	/**
	 * This only checks for null, so the request is posted even while the activity is finishing.
	 */
	public static void requestNoticificationPermission(){
		LogUtil.logInfo(TAG,"requestNoticificationPermission");
		Activity activity = (Activity) UserAppHelper.getInstance().getContext();
		if(null != activity) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PermissionHelper.requestNotificationPermission(activity);
				}
			});
		}
	}

    public static void requestOfferWallAdsStatic(String adsCode) {
        UserApp.LogD(TAG, "requestOfferWallAdsStatic adsCode = " + adsCode);
        AdsManagerHelper.getInstance().requestOfferWallAds(adsCode);
    }

	public static void requestRecordAudioPermission(){
		LogUtil.logInfo(TAG,"requestAudioPermission");
		VoiceControlHelper.requestRecordAudioPermission();
	}

	public static void requestVideoAdsStatic() {
		LogUtil.logInfo(TAG,"requestVideoAdsStatic");
		AdsManagerHelper.getInstance().requestVideoAds();
	}

	public static void requestVideoStatic(int videoType) {
		LogUtil.logInfo(TAG,"requestVideoAdsStatic");
		AdsManagerHelper.getInstance().requestVideo(videoType);
	}

	/**
	 * With no activity, no picker opens and the game gets no callback. Only a successful pick is
	 * forwarded.
	 */
	public static void requsetAlbumStatic() {
		UserApp.LogD(TAG,"requsetAlbumStatic");
		final AdmobSdkHelper sdkHelper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
		if(sdkHelper.getAct() != null){
			sdkHelper.getAct().runOnUiThread(new Runnable() {
				@Override
				public void run() {


					PhotoPickHelper.pickFromAlbum(sdkHelper.getAct(), new PhotoPickCallBack() {
						@Override
						public void onImagePickSuccess(String path) {
							UserApp.LogD(TAG,"图片获取成功:"+path);

							GameCallbacks.onPhotoPicked(path);
						}
					});
				}
			});

		}
	}

	/**
	 * With no activity, no camera opens and the game gets no callback. Only a successful capture
	 * is forwarded.
	 */
	public static void requsetCameraStatic() {
		LogUtil.logInfo(TAG,"requsetCameraStatic");
		final AdmobSdkHelper sdkHelper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
		if(sdkHelper.getAct() != null){
			sdkHelper.getAct().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PhotoPickHelper.pickFromCamera(sdkHelper.getAct(), new PhotoPickCallBack() {
						@Override
						public void onImagePickSuccess(String path) {
							UserApp.LogD(TAG,"图片获取成功:"+path);

							GameCallbacks.onPhotoPicked(path);
						}
					});
				}
			});

		}
	}

	/**
	 * Schedules a relaunch of the launcher activity about one second out, then exits the process.
	 * The alarm must be set before exitApp, because once the process is gone nothing is left to
	 * schedule it. If the context is null, the app still exits but is not relaunched.
	 * FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. Request code 0 with
	 * FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent instead of stacking
	 * several.
	 */
	public static void restartAppStatic(){
		LogUtil.logInfo(TAG,"restartAppStatic---call");

		Context context = UserAppHelper.getInstance().getContext();
		if (context != null) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flag);
			// RTC uses wall-clock time and does not wake the device. For example, a call at time T
			// fires at T + 1000 ms.
			alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
		}
		UserAppHelper.getInstance().exitApp();
	}

	public static String restoreProductStatic(String productID) {
		LogUtil.logDebug("restoreProductStatic---productID:"+productID);
		return PayManagerTemplate.restoreProductStatic(productID);
	}

	public static void resumeAllEffects() {
		LogUtil.logInfo(TAG,"resumeAllEffects");
		sC2dSound.resumeAll();
	}

	public static void resumeEffect(int soundId) {
		LogUtil.logInfo(TAG,"resumeEffect");
		sC2dSound.resumeEffect(soundId);
	}

}
