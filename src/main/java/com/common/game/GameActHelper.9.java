package com.common.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.common.ad.PayManagerTemplate;
import com.common.common.AppType;
import com.common.common.BaseActHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LegacyPrefsHolder;
import com.common.common.utils.ScreenUtil;
import com.common.common.utils.LogUtil;
import com.common.game.callback.GameCallbackInterface;
import com.common.game.feed.C2dxAdsViewHelper;
import com.common.route.watch.callback.SendDataToWatchCallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import app.install.BuglyHelper;
import app.install.CommonParamsProvider;
import app.bridge.AccountLoginHelper;
import app.bridge.BluetoothHelper;
import bridge.ExternWidgetHelper;
import bridge.FeedbackHelper;
import bridge.InAppMessageHelper;
import bridge.WatchHelper;
import gesture.GestureHelper;

@SuppressLint("NewApi")
@Keep
public class GameActHelper extends BaseActHelper {
	/**
	 * The tag combines the prefix with the fully qualified class name.
	 */
	public static final String TAG = "COM-" + GameActHelper.class.getName();

	/**
	 * This must be assigned before setAudioFocus or setEffectsVolume is called, or those calls
	 * throw NullPointerException.
	 */
	public static Cocos2dSound sC2dSound; // 游戏音效接口

	/**
	 * The default is 1 until setOrientation replaces it. The value is stored as given, with no
	 * range check.
	 */
	public static int orientation = 1; // 当前游戏屏幕方向

	/**
	 * Once set by setDelayInitThirtySDK, no method in this class sets it back to false.
	 */
	private static boolean delayelayInitThirtySDK = false; // 延时初始化第三方SDK

	/**
	 * The count is stored as a decimal string, not as an int preference, so it must be read back
	 * with the string getter.
	 */
	public static String SP_KEY_START_COUNT = "StartCount"; // 启动次数

	public static void saveStartNum(Context context){
		LogUtil.logInfo(TAG,"saveStartNum");
		// A missing value defaults to "0", so the first call stores "1"; a stored "4" becomes "5".
		// A stored value that is not a plain integer makes Integer.valueOf throw
		// NumberFormatException.
		int nStarCount = Integer.valueOf(UserApp.getSharePrefParamValue(context, SP_KEY_START_COUNT, "0"));
		nStarCount ++ ;
		UserApp.setSharePrefParamValue(context, SP_KEY_START_COUNT, "" + nStarCount);
	}

	/**
	 * 取消扫描设备
	 */
	public static void scanDevicesCancleStatic() {
		LogUtil.logInfo(TAG, "scanDevicesCancleStatic");
		BluetoothHelper.cancelScanDevices();
	}

	/**
	 * 扫描设备
	 */
	public static void scanDevicesStatic() {
		LogUtil.logInfo(TAG, "scanDevicesStatic");
		BluetoothHelper.scanDevices();
	}

	/**
	 * 游戏调用：应用内消息运行
	 */
	public static void scheduleInAppMessageStatic() {
		InAppMessageHelper.schedule();
	}

	/**
	 * 发送文件到手表
	 */
	public static void sendFileToWatch(String filePath) {
		WatchHelper.getInstance().sendFile(filePath, new SendDataToWatchCallback() {
			@Override
			public void onSendResult(int state) {
				// File results and message results go to separate handlers, so a file send never
				// reports through the message path.
				GivenGiftResultHandler.handleFileSendResult(state);     //发送结果回调
			}
		});
	}

	/**
	 * 游戏调用：发送数据
	 */
	public static boolean sendMessageStatic(byte[] btMsg) {
		LogUtil.logInfo(TAG, "sendMessage ");
		return BluetoothHelper.sendMessage(btMsg);
	}

	/**
	 * 发送消息到手表
	 */
	public static void sendMessageToWatch(String message) {
		WatchHelper.getInstance().sendMessage(message, new SendDataToWatchCallback() {
			@Override
			public void onSendResult(int state) {
				// This is the message counterpart of the file result in sendFileToWatch.
				GivenGiftResultHandler.handleMessageSendResult(state);     //发送结果回调
			}
		});
	}

	/**
	 * 登录，其他类型的登录
	 * @param loginType 登录类型 
	 */
	public static void serverLoginAppOtherTypeStatic(int loginType) {
		LogUtil.logInfo(TAG, "serverLoginAppOtherTypeStatic type = "+loginType);
		// The result and data are forwarded unchanged to the matching onServer...Result handler;
		// each login entry point has its own handler.
		AccountLoginHelper.loginOtherType(loginType, (result, data) -> onServerLoginAppOtherTypeResult(result, data));
	}

	/**
	 * 登录
	 */
	public static void serverLoginAppStatic() {
		LogUtil.logInfo(TAG, "serverLoginAppStatic");
		AccountLoginHelper.loginApp((result, data) -> onServerLoginAppResult(result, data));
	}

	/**
	 * 清空本地用户信息
	 */
	public static void serverLoginClearInfoStatic() {
		LogUtil.logInfo(TAG, "游戏调用 serverLoginClearInfoStatic 清空本地用户信息");
		AccountLoginHelper.clearLoginInfo();
	}

	/**
	 * 退出登录
	 */
	public static void serverLoginExitStatic() {
		LogUtil.logInfo(TAG, "游戏调用 serverNoUiLoginExitStatic 登录 ");
		AccountLoginHelper.exitLogin();
	}

	/**
	 * 批量拉取用户服务端游戏数据
	 */
	public static void serverLoginGetDataBatchStatic(String mark, String keys) {
		LogUtil.logInfo(TAG, "serverLoginGetDataBatchStatic keys = " + keys + ", mark = " + mark);
		AccountLoginHelper.getLoginDataBatch(mark, keys);
	}

	/**
	 * 读取用户服务端游戏数据
	 */
	public static void serverLoginGetDataStatic(String keyValue) {
		LogUtil.logInfo(TAG, "serverLoginGetDataStatic key = " + keyValue);
		AccountLoginHelper.getLoginData(keyValue);
	}

	/**
	 * 获取用户的基本信息，当前固定返回空字符串
	 */
	public static String serverLoginGetHwUserInfoStatic() {
		LogUtil.logInfo(TAG, "serverLoginGetHwUserInfoStatic");
		// The return value is always the empty string, whatever the login state.
		return "";
	}

	/**
	 * 获取验证码
	 */
	public static void serverLoginGetUnionCodeStatic(String type, String openId) {
		LogUtil.logInfo(TAG, "游戏调用 serverLoginGetUnionCodeStatic 获取验证码 ");
		AccountLoginHelper.loginGetUnionCode(type, openId);
	}

	/**
	 * 获取用户信息
	 * @return 当前用户信息
	 */
	public static String serverLoginGetUserInfoStatic() {
		LogUtil.logInfo(TAG, "serverLoginGetUserInfoStatic ");
		return AccountLoginHelper.getUserInfo(true);
	}

	/**
	 * @Deprecated --已废弃 !!
	 */
	@Deprecated
	public static void serverLoginNoUiGetDataStatic(String keyValue) {
		// This only logs; no data is fetched.
		LogUtil.logInfo(TAG, "serverLoginNoUiGetDataStatic key = "+keyValue);
	}

	/**
	 * @Deprecated --已废弃 !!
	 */
	@Deprecated
	public static String serverLoginNoUiGetUserInfoStatic() {
		LogUtil.logInfo(TAG, "serverLoginNoUiGetUserInfoStatic ");
		// This returns the same as serverLoginGetUserInfoStatic.
		return AccountLoginHelper.getUserInfo(true);
	}

	/**
	 * @Deprecated --已废弃 !!
	 */
	@Deprecated
	public static String serverLoginNoUiSupportItemInfoStatic() {
		LogUtil.logInfo(TAG, "serverLoginNoUiSupportItemInfoStatic ");
		// The return value is always the empty string. Use serverLoginSupportItemInfoStatic for
		// the live value.
		return "";
	}

	/**
	 * @Deprecated --已废弃 !!
	 */
	@Deprecated
	public static void serverLoginNoUiUploadDataStatic(String keyValue, String jsonData) {
		// This only logs; nothing is uploaded.
		LogUtil.logInfo(TAG, "serverLoginNoUiUploadDataStatic key = "+keyValue+", value = "+jsonData);
	}

	/**
	 * 打开用户中心
	 */
	public static void serverLoginShowUserCenterStatic() {
		LogUtil.logInfo(TAG, "serverLoginShowUserCenterStatic ");
		AccountLoginHelper.showUserCenter();
	}

	/**
	 * 获取登录状态
	 * @return 返回登录状态
	 */
	public static int serverLoginStateStatic() {
		LogUtil.logInfo(TAG, "serverLoginStateStatic");
		return AccountLoginHelper.loginState();
	}

	/**
	 * 游戏调用，获取当前应用支持的账号信息
	 */
	public static String serverLoginSupportItemInfoStatic() {
		return AccountLoginHelper.supportItemInfo();
	}

	/**
	 * 切换账号
	 */
	public static void serverLoginSwitchAccount() {
		LogUtil.logInfo(TAG, "serverLoginSwitchAccount");
		AccountLoginHelper.switchAccount((result, data) -> onServerLoginSwitchAccountResult(result, data));
	}

	/**
	 * 批量上传服务端游戏数据
	 */
	public static void serverLoginUploadDataBatchStatic(String mark, String keyValueJson) {
		LogUtil.logInfo(TAG, "serverLoginUploadDataBatchStatic keyValueJson = " + keyValueJson + ", mark = " + mark);
		AccountLoginHelper.uploadLoginDataBatch(mark, keyValueJson);
	}

	/**
	 * 上传用户服务端游戏数据
	 */
	public static void serverLoginUploadDataStatic(String key, String value) {
		LogUtil.logInfo(TAG, "serverLoginUploadDataStatic key = " + key + ", value = " + value);
		// false marks the value as plain, not URL-encoded.
		AccountLoginHelper.uploadLoginData(key, value, false);
	}

	/**
	 * 上传用户服务端游戏数据 -- UrlEnCode 编码字符串
	 */
	public static void serverLoginUploadUrlEnCodeDataStatic(String key, String value) {
		LogUtil.logInfo(TAG, "serverLoginUploadUrlEnCodeDataStatic key = " + key + ", value = " + value);
		// The only difference from serverLoginUploadDataStatic is the true flag, which marks the
		// value as a URL-encoded string.
		AccountLoginHelper.uploadLoginData(key, value, true);
	}

	/**
	 * @Deprecated --已废弃 !!
	 */
	@Deprecated
	public static void serverNoUiBindAccountStatic(String type, String subType, String openId, String unionCode) {
		LogUtil.logInfo(TAG, "serverNoUiBindAccountStatic " +
				"type = " + type +
				", subType = " + subType +
				", openId = " + openId +
				", unionCode = " + unionCode);
	}

	/**
	 * 清空用户数据
	 */
	public static void serverNoUiClearUserDateStatic() {
		LogUtil.logInfo(TAG, "serverNoUiClearUserDateStatic ");
		AccountLoginHelper.clearUserData();
	}

	/**
	 * 获取验证码
	 * @Deprecated --已废弃 !!
	 */
	@Deprecated
	public static void serverNoUiGetUnionCodeStatic(String form, String type, String openId) {
		LogUtil.logInfo(TAG, "serverNoUiGetUnionCodeStatic " +
				"form = " + form +
				"" +
				",type = " + type +
				", openId = " + openId);
	}

	/**
	 * 无界面登录
	 */
	public static void serverNoUiLoginAppStatic(String type, String openId, String unionPassword) {
		LogUtil.logInfo(TAG, "serverNoUiLoginAppStatic " +
				"type = " + type +
				",openId = " + openId +
				", unionPassword = " + unionPassword);
		AccountLoginHelper.noUiLoginApp(type, openId, unionPassword, (result, data) -> onServerNoUiLoginAppResult(result, data));
	}

	/**
	 * @Deprecated --已废弃 !!
	 */
	@Deprecated
	public static void serverNoUiLoginExitStatic() {
		LogUtil.logInfo(TAG, "serverNoUiLoginExitStatic ");
	}

	/**
	 * @Deprecated --已废弃 !!
	 */
	@Deprecated
	public static void serverNoUiLoginOutStatic(String type) {
		LogUtil.logInfo(TAG, "serverNoUiLoginOutStatic type = "+type);
	}

	/**
	 * @Deprecated --已废弃 !!
	 * 获取登录状态
	 */
	@Deprecated
	public static int serverNoUiLoginStateStatic() {
		LogUtil.logInfo(TAG, "serverNoUiLoginStateStatic ");
		// This returns the same value as serverLoginStateStatic.
		return AccountLoginHelper.loginState();
	}

	/**
	 * 无界面切换账号，重新登录
	 */
	public static void serverNoUiLoginSwitchAccount(String type, String openId, String unionPassword) {
		LogUtil.logInfo(TAG, "serverNoUiLoginSwitchAccount " +
				"type = " + type +
				",openId = " + openId +
				", unionPassword = " + unionPassword);
		// Switching reuses the no-UI login, so its result arrives through
		// onServerNoUiLoginAppResult, not a separate switch callback.
		serverNoUiLoginAppStatic(type, openId, unionPassword);
	}

	/**
	 * @Deprecated --已废弃 !!
	 */
	@Deprecated
	public static void serverNoUiLoginUpDateAccountStatic(String type, String openId, String unionPassword) {
		LogUtil.logInfo(TAG, "serverNoUiLoginUpDateAccountStatic " +
				"type = " + type +
				", openId = " + openId +
				", unionCode = " + unionPassword);
	}

	/**
	 * @Deprecated --已废弃 !!
	 */
	@Deprecated
	public static void serverNoUiUnBindAccountStatic(String type, String subType, String openId, String unionCode) {
		LogUtil.logInfo(TAG, "serverNoUiUnBindAccountStatic " +
				"type = " + type +
				", subType = " + subType +
				", openId = " + openId +
				", unionCode = " + unionCode);
	}

	/**
	 * 游客绑定第三方登录
	 */
	public static void serverTouristBindThridLoginStatic() {
		LogUtil.logInfo(TAG, "serverTouristBindThridLoginStatic");
		AccountLoginHelper.touristBindThirdLogin((result, data) -> onServerTouristBindThridLoginResult(result, data));
	}

	// 设置插屏广告间隔
	public static void setAdsIntInterval(int inters) {
		LogUtil.logInfo(TAG, "setAdsInterval inters = " + inters);
		// The interval is passed through without checks; any limits are enforced by
		// AdsManagerHelper.
		AdsManagerHelper.getInstance().setAdsIntInterval(inters);
	}

	// 设置视频插屏广告间隔
	public static void setAdsVideoIntInterval(int videoInters) {
		LogUtil.logInfo(TAG, "setAdsVideoIntInterval videoInters = " + videoInters);
		AdsManagerHelper.getInstance().setAdsVideoIntInterval(videoInters);
	}

	// 设置广告显示，隐藏
	public static void setAdsVisible(int index, boolean visible) {
		UserApp.LogD(TAG, "setAdsVisible index = " + index + "visible = " + visible);
		C2dxAdsViewHelper.setAdsVisible(index, visible);
	}

	// 设置广告显示，隐藏
	public static void setAdsVisibleStatic(int index, boolean visible) {
		LogUtil.logInfo(TAG, "setAdsVisibleStatic index = " + index + ", visible = " + visible);
		C2dxAdsViewHelper.setAdsVisibleStatic(index, visible);
	}

	/**
	 * 设置广告控件的位置与大小
	 */
	public static void setAdsWidgetRectNew(int index, String widget, int x, int y, int w, int h) {
		UserApp.LogD(TAG, "setAdsWidgetRectNew index = " + index);
		C2dxAdsViewHelper.setAdsWidgetRectNew(index, widget, x, y, w, h);
	}

	/**
	 * 设置当前游戏的渠道号
	 */
	@JavascriptInterface
	public static void setAppChannelId(int appChannelId) {
		LogUtil.logInfo(TAG, "setAppChannelId");
		UserApp.setAppChannelIdStatic(appChannelId);
	}

	/**
	 * 游戏调用，设置调试模式
	 * @param b : 调试标志
	 */
	public static void setAppDebugStatic(int b) {
		LogUtil.logInfo(TAG, "setAppDebugStatic debug = " + b);
		BaseActHelper.setAppDebugStatic(b);
	}

	/**
	 * 设置应用参数
	 */
	public static void setAppParams(SharedPreferences appParams) {
		LogUtil.logInfo(TAG, "setAppParams");
		UserApp.setAppParams(appParams);
	}

	/**
	 * @说明：设置BGM音频是否获取焦点
	 * @param audio :
	 *            true: 获取焦点,false:失去焦点
	 */
	public static void setAudioFocus(boolean audio) {
		LogUtil.logInfo(TAG, "setAudioFocus");
		// sC2dSound is not null-checked, so this depends on it having been assigned earlier.
		sC2dSound.setAudioFocus(audio);
	}

	/**
	 * 设置Banner广告在Y轴方向的偏移量
	 */
	public static void setBannerDstYStatic(int dstY) {
		UserApp.LogD(TAG, "setBannerDstYStatic dstY = " + dstY);
		
		AdsManagerHelper.getInstance().setBannerDstY(dstY);
	}

	/**
	 * 游戏调用：设置大图广告背景颜色
	 */
	public static void setBigAdsViewColor(int index, String name, int r, int g, int b) {
		UserApp.LogD(TAG, "setBigAdsViewColor index = " + index + ",name = " + name + ",r = " + r + ",g = " + g + ",b = " + b);
		C2dxAdsViewHelper.setBigAdsViewColor(index, name, r, g, b);
	}

	/**
	 * 游戏调用：设置强联网游戏的业务信息
	 * @param bizInfo : 业务信息
	 */
	public static void setBizInfoForStrongNetGameStatic(String bizInfo) {
		LogUtil.logInfo(TAG, "游戏调用：setBizInfoForStrongNetGameStatic---businessInfo:" + bizInfo);
		
		PayManagerTemplate.setBizInfoForStrongNetGameStatic(bizInfo);
	}

	/**
	 * 游戏调用：设置延迟初始化三方SDK
	 */
	public static void setDelayInitThirtySDK() {
		LogUtil.logInfo(TAG, "setDelayInitThirtySDK");
		delayelayInitThirtySDK = true;
	}

	/**
	 * @说明：设置音效音量
	 * @param vol
	 *            : 音量
	 */
	public static void setEffectsVolume(float vol) {
		LogUtil.logInfo(TAG, "setEffectsVolume");
		// sC2dSound is not null-checked, so this depends on it having been assigned earlier.
		sC2dSound.setEffectsVolume(vol);
	}

	/**
	 * 游戏调用，上传用户自定义信息到崩溃系统
	 */
	public static void setExceptionExtrasFromGameStatic(String key, String value) {
		LogUtil.logInfo(TAG, "setExceptionExtrasFromGameStatic");
		BuglyHelper.setExceptionExtras(key, value);
	}

	public static void setExternWidgetInfoStatic(String info){
		LogUtil.logInfo(TAG, "setExternWidgetInfoStatic");

		Context context = UserAppHelper.getInstance().getContext();
		// Without a context, the widget info is dropped silently.
		if (context != null) {
			ExternWidgetHelper.setWidgetInfo(context, info);
		}
	}

	/**
	 * 游戏调用，设置反馈用的游戏相关信息
	 */
	public static void setFeedbackGameInfo(String info) {
		LogUtil.logInfo(TAG, "setFeedbackGameInfo："+info);
		FeedbackHelper.setGameInfo(info);
	}

	/**
	 * 游戏调用——限制物理返回按键
	 */
	public static void setForbiddenBackPressStatic(boolean forbidden) {
		LogUtil.logInfo(TAG, "游戏调用 setPermitOnKeyDownBack 设置 " + (forbidden?"禁止":"允许") + "返回");
		// The cast assumes the current activity is an AdmobSdkHelper; any other activity type
		// throws ClassCastException here. A null result passes the cast and is handled by the
		// check below.
		AdmobSdkHelper admobSdkHelper = (AdmobSdkHelper)ActManager.getInstance().getCurrentActivity();
		if (admobSdkHelper != null){
			// If the activity is finishing or destroyed, the call returns without posting
			// anything, so the flag is not applied.
			if (admobSdkHelper.isFinishing() || admobSdkHelper.isDestroyed()) {
				return;
			}
			// 在主线程中设置
			admobSdkHelper.getAct().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					admobSdkHelper.setForbiddenBackPress(forbidden);
				}
			});
		}
	}
	
	/**
	 * 游戏调用，禁用系统手势（侧滑菜单）
	 */
	@SuppressLint("ClickableViewAccessibility")
	@JavascriptInterface
	public static void setForbiddenSystemGestureStatic(boolean forbidden) {
		LogUtil.logInfo(TAG, "游戏调用 setForbiddenEdgeMenuStatic 禁用侧滑菜单功能：" + forbidden);
		// The same cast precondition as setForbiddenBackPressStatic applies: a non-AdmobSdkHelper
		// current activity throws ClassCastException.
		AdmobSdkHelper sdkHelper = (AdmobSdkHelper) ActManager.getInstance().getCurrentActivity();
		if (sdkHelper != null ) {
			// getAct() is checked first because both the lifecycle check below and the posted task
			// depend on it.
			if(sdkHelper.getAct() == null) {
				return;
			}
			if (sdkHelper.isFinishing() || sdkHelper.isDestroyed()) {
				return;
			}
			// 在主线程中按游戏类型设置手势处理
			sdkHelper.getAct().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The app type decides which view receives the gesture handler. Any type other
					// than the C, U3D, Godot and JS game types falls through, and the call does
					// nothing.
					if (AppType.C_GAME_APP.equals(UserApp.getAppType())){
						LogUtil.logInfo(TAG, "C++游戏，在GLSurfaceView设置手势处理");
						GLSurfaceView glSurfaceView = sdkHelper.getGameGLSurfaceView();
						GestureHelper.setForbidden(sdkHelper.getAct(), glSurfaceView, forbidden);
					}else if(AppType.U3D_GAME_APP.equals(UserApp.getAppType()) ||
							AppType.GO_DOT_GAME_APP.equals(UserApp.getAppType()) ){
						LogUtil.logInfo(TAG, "U3d游戏，在GLSurfaceView设置手势处理");
						FrameLayout frameLayout = sdkHelper.getU3dFrameLayout();
						GestureHelper.setForbidden(sdkHelper.getAct(), frameLayout, forbidden);
					}else if (AppType.JS_GAME_APP.equals(UserApp.getAppType())){
						LogUtil.logInfo(TAG, "JS游戏，在GLSurfaceView设置手势处理");
						SurfaceView surfaceView = sdkHelper.getJSSurfaceView();
						GestureHelper.setForbidden(sdkHelper.getAct(), surfaceView, forbidden);
					}
				}
			});
		}
	}

	/**
	 * 游戏调用
	 */
	public static void setGameCallback(GameCallbackInterface interFace) {
		// With no current activity, the callback is dropped and not kept for later. It must be set
		// again once an AdmobSdkHelper activity is current. A non-AdmobSdkHelper activity throws
		// ClassCastException.
		AdmobSdkHelper admob = (AdmobSdkHelper)ActManager.getInstance().getCurrentActivity();
		if (admob != null){
			admob.setCallbackInterface(interFace);
		}
	}

	// 设置自定义属性
	public static void setGameEventExtraProperties(String extraPropertiesHuaWei) {
		CommonParamsProvider.getInstance().setExtraProperties(extraPropertiesHuaWei);
	}

	/**
	 * 游戏调用：设置GameId
	 */
	public static void setGameId(int gameId) {
		// Zero and negative ids are ignored, so an earlier stored GameID stays in place.
		if(gameId <= 0){
			return;
		}
		UserApp.LogD("设置GameID成功：" + gameId);
		// GameID is stored as a string, for example 1024 becomes "1024", while KeyboardHeight
		// below is stored as an int preference.
		UserApp.curApp().setSharePrefParamValue("GameID", "" + gameId);
	}

	/**
	 * 设置游戏登录账号信息
	 */
	public static void setGameLoginAccountId(String appId, String openId, String accessToken) {
		// All three values are passed together in one call, so updating one means passing the
		// other two again.
		DevicesUtils.setGameLoginAccountId(appId, openId, accessToken);
	}

	/**
	 * 设置游戏资源版本号
	 */
	public static void setGameResourceVersion(String resourceVersion) {
		LogUtil.logInfo(TAG, "setGameResourceVersion resourceVersion = " + resourceVersion);
		
		DevicesUtils.setGameResourceVersion(resourceVersion);
	}

	/**
	 * 设置boolean型键值
	 */
	public static void setGameUserDefalutBooleanValue(Context context, String key, boolean value) {
		LogUtil.logInfo(TAG, "setGameUserDefalutBooleanValue");
		// Boolean values go through LegacyPrefsHolder, not through the UserApp shared-preference
		// helpers used elsewhere in this class.
		LegacyPrefsHolder.getInstance(context).putBoolean(key, value);
	}

	/**
	 * 设置int型键值
	 */
	public static void setGameUserDefalutIntValue(Context context, String key, int value) {
		LogUtil.logInfo(TAG, "setGameUserDefalutIntValue");
		LegacyPrefsHolder.getInstance(context).putInt(key, value);
	}	

	/**
	 * 设置String型键值
	 */
	public static void setGameUserDefalutStringValue(Context context, String key, String value) {
		LogUtil.logInfo(TAG, "setGameUserDefalutStringValue");
		LegacyPrefsHolder.getInstance(context).putString(key, value);
	}

	public static void setGlobeIntent(Intent it) {
		UserApp.LogD(TAG, "setGlobeIntent---intent");
		BaseActHelper.setGlobeIntent(it);
	}

	/**
	 * 设置键盘高度
	 */
	public static void setKeyBoardHeight(int keyboardHeight) {
		LogUtil.logInfo(TAG, "setKeyBoardHeight");
		// The value is stored as an int preference without validation, so zero or negative heights
		// are kept as given.
		UserApp.curApp().setSharePrefParamIntValue("KeyboardHeight", keyboardHeight);
	}

	/**
	 * 设置GLSurfaceView是否允许多点触发
	 */
	public static void setMultipleTouchEnabledStatic(boolean enable) {
		LogUtil.logInfo(TAG, "setMultipleTouchEnabledStatic---enable:"+enable);
		AdmobSdkHelper admob = (AdmobSdkHelper) ActManager.getInstance().getCurrentActivity();
		// Only isFinishing is checked here, so a posted task can still reach an activity that is
		// not finishing.
		if (admob != null && admob.getAct() != null) {
			if (admob.getAct().isFinishing()) {
				return;
			}
			// 在主线程中设置
			admob.getAct().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					admob.setMultipleTouchEnabled(enable);
				}
			});
		}
	}

	/**
	 * 游戏通知：设置屏幕方向
	 */
	public static void setOrientation(int ori) {
		LogUtil.logInfo(TAG, "setOrientation");
		orientation = ori;
	}

	/**
	 * 游戏支付状态通知
	 */
	public static void setPayStatusStatic(int status, String msg) {
		LogUtil.logInfo(TAG, "buyProductStatic status = " + status + ", msg = " + msg);
		
		PayManagerTemplate.setPayStatusStatic(status, msg);
	}

	/**
	 * 游戏调用，去除广告显示
	 */
	public static void setRemoveAdsStatic() {
		LogUtil.logInfo(TAG, "setRemoveAdsStatic");
		AdsManagerHelper.getInstance().setRemoveAds();
	}

	/**
	 * 游戏调用，去除视频广告
	 */
	public static void setRemoveVideoAdsStatic() {
		UserApp.LogD(TAG, "游戏调用，setRemoveVideoAdsStatic");
		AdsManagerHelper.getInstance().setRemoveVideoAds();
	}

	/**
	 * 重新显示广告
	 */
	public static void setRestoreAds() {
		LogUtil.logInfo(TAG, "setRestoreAds");
		AdsManagerHelper.getInstance().setRestoreAds();
	}
	
	/**
	 * 重新显示广告
	 */
	public static void setRestoreAdsStatic() {
		LogUtil.logInfo(TAG, "setRestoreAdsStatic");
		// This has the same effect as setRestoreAds; both entry points call the same method.
		AdsManagerHelper.getInstance().setRestoreAds();
	}

	/**
	 * 游戏调用，恢复视频广告
	 */
	public static void setRestoreVideoAdsStatic() {
		UserApp.LogD(TAG, "游戏调用，setRestoreVideoAdsStatic");
		AdsManagerHelper.getInstance().setRestoreVideoAds();
	}

	/**
	 * 三星多窗口处理
	 */
	public static void setSamsungSplitScene() {
		LogUtil.logInfo(TAG, "setSamsungSplitScene");
		// The class is looked up by name, so this compiles and runs without that SDK. Any failure,
		// including a missing class, missing method or invocation error, is caught and only
		// logged.
		try {
			Class<?> sMultiWindowActivity = Class.forName("com.samsung.android.sdk.multiwindow.SMultiWindowActivity");
			Constructor<?> con = sMultiWindowActivity.getConstructor(new Class[] { Context.class });
			Object sMulti = con.newInstance(new Object[] { UserApp.curApp() });
			Method isUp = sMultiWindowActivity.getMethod("isMinimized");
			isUp.invoke(sMulti);
		} catch (Exception e) {
			UserApp.LogD(TAG, "samsung multiwindow error");
		}
	}

	/**
	 * 设置游戏屏幕亮度
	 */
	public static void setScreenBrightness(final int brightness) {
		LogUtil.logInfo(TAG, "setScreenBrightness");
		// A null context skips the call. A non-null context must be an Activity, or the cast below
		// throws ClassCastException.
		if(UserAppHelper.getInstance().getContext() == null){
			return;
		}
		((Activity) UserAppHelper.getInstance().getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The context is fetched again when the task runs, not reused from the check
				// above.
				ScreenUtil.setBrightness((Activity) UserAppHelper.getInstance().getContext(), brightness);
			}
		});
	}

}
