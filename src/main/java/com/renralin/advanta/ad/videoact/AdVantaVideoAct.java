/*
 * Runs a full-screen ad in one of three forms: a local video, a playable web page, or a video
 * followed by a playable. Each form ends on a landing view with an icon, a CTA and a delayed close
 * button. onCreate reads the intent extras and normalizes the ad type, then inflates a layout
 * looked up by name. It adds the web view beneath the video stack, so removing the video container
 * uncovers the playable. A one-second Timer drives the video countdown, the skip label and the
 * playable preload; a second Timer drives the playable close countdown. Both timers hop to the UI
 * thread and stop once the landing view is shown, while clicks, completion, closes and failures
 * are posted as VideoSubscribeMessage objects on the event bus.
 */
package com.renralin.advanta.ad.videoact;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.advanta.ad.constant.AdVantaConstant;
import com.renralin.advanta.ad.image.AdWallIconAdapter;
import com.renralin.advanta.net.bean.AdWallIcon;
import com.renralin.advanta.utils.AdvantaImageCache;
import com.renralin.advanta.utils.AdvantaUtil;
import com.renralin.advanta.utils.LogUtils;
import com.common.common.BaseActHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.workmanager.BackgroundTask;
import com.common.common.workmanager.WorkManagerHelper;
import com.ads.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告activity
 */
public class AdVantaVideoAct extends Activity {

    private static final String RES_LAYOUT_VIDEO_ACT_MAIN = "video_act_main";
    /**
     * Id of the root RelativeLayout inside the inflated layout, resolved by name at runtime. If it
     * cannot be found, setupContentView returns false and the activity reports ON_AD_SHOW_FAILURE.
     */
    private static final String RES_ID_ACT_MAIN = "act_main";

    private static final String RES_DRAWABLE_AD_CLOSE = "ic_ad_close";

    private static final String RES_DRAWABLE_MUTE = "ic_video_mute";
    private static final String RES_DRAWABLE_UNMUTE = "ic_video_unmute";
    private static final String RES_STR_INSTALL = "apiads_install";
    private static final String RES_STR_SKIP = "apiads_skip";
    /**
     * The reward hint dialog's strings are looked up by resource name through
     * AdvantaUtil.getResourceName. The matching _DEFAULT constant below is passed as the fallback
     * text.
     */
    private static final String RES_STR_HINT_TITLE = "api_video_reward_dialog_title";
    private static final String RES_STR_HINT_MESSAGE = "api_video_reward_dialog_message";
    private static final String RES_STR_HINT_RESUME = "api_video_reward_dialog_resume";
    private static final String RES_STR_HINT_CANCEL = "api_video_reward_dialog_cancel";

    private static final String RES_STR_INSTALL_DEFAULT = "Learn More!";
    private static final String RES_STR_SKIP_DEFAULT = ">>";
    private static final String RES_STR_HINT_TITLE_DEFAULT = "title";
    private static final String RES_STR_HINT_MESSAGE_DEFAULT = "lose reward";
    private static final String RES_STR_HINT_RESUME_DEFAULT = "resume";
    private static final String RES_STR_HINT_CANCEL_DEFAULT = "cancel";

    private static final String LANDING_GOOGLE_PLAY_LABEL = "Google Play >>";

    /**
     * Only the initial value: parseBundle always overwrites keepSeconds through
     * resolveKeepSeconds, whose fallback is SPLASH_INTERSTITIAL_KEEP_SECONDS rather than this
     * constant.
     */
    private static final int DEFAULT_KEEP_SECONDS = 20;
    private static final int REWARD_VIDEO_KEEP_SECONDS = 0;
    /**
     * Used in three places: as the fallback keep time, as the fallback playable close delay, and
     * in onVideoTimerTick as the countdown value below which the playable starts loading.
     */
    private static final int SPLASH_INTERSTITIAL_KEEP_SECONDS = 5;
    /**
     * Both Timers use this as their initial delay and their period, so the first decrement happens
     * one full second after a timer starts.
     */
    private static final long TIMER_TICK_INTERVAL_MS = 1000L;
    /**
     * Banner 滑入动画启动延迟：激励视频。
     */
    private static final long BANNER_SLIDE_IN_DELAY_REWARD_VIDEO_MS = 2000L;

    /**
     * Banner 滑入动画启动延迟：开屏/插屏视频。
     */
    private static final long BANNER_SLIDE_IN_DELAY_SPLASH_INTERSTITIAL_MS = 500L;

    /** Banner 滑入动画总时长 */
    private static final long BANNER_SLIDE_IN_DURATION_MS = 2000L;

    /** CTA 左右摇摆：摇一次（ms）与摇完停顿（ms），两摇之间有静止 */
    private static final long CTA_SHAKE_DURATION_MS = 1000L;
    /**
     * One shake plus this pause forms a single 1500 ms animator cycle that repeats forever.
     */
    private static final long CTA_PAUSE_BETWEEN_SHAKES_MS = 500L;

    /**
     * Peak rotation in degrees for both CTAs. getCtaShakeOverflowBottom uses the same angle to
     * reserve room under the swinging landing CTA.
     */
    private static final float CTA_SHAKE_DEGREE = 12f;
    private static final long CTA_SHAKE_DELAY_REWARD_VIDEO_MS = 2500L;
    private static final long CTA_SHAKE_DELAY_SPLASH_INTERSTITIAL_MS = 1000L;

    /**
     * Used as the vertical margins around the banner's icon row and as the vertical padding of the
     * landing ad wall.
     */
    private static final int AD_WALL_PADDING_VERTICAL_DP = 12;

    private static final int COLOR_CTA = 0xFF1076F6;

    private static final int AD_WALL_ICON_SIZE_DP = 48;

    private static final int AD_WALL_ICON_SPACING_DP = 16;

    private static final int BANNER_CORNER_DP = 12;
    private static final int AD_WALL_ICON_CORNER_DP = 10;



    private static final int BANNER_CTA_CORNER_DP = 7;

    private static final int BANNER_TITLE_SIZE_SP = 14;
    private static final int BANNER_SUBTITLE_SIZE_SP = 12;
    private static final int BANNER_CTA_SIZE_SP = 13;


    private static final int GP_LABEL_PADDING_HORIZONTAL_DP = 6;
    private static final int GP_LABEL_PADDING_VERTICAL_DP = 3;
    private static final int GP_LABEL_CORNER_DP = 10;

    // 弹框 panel
    private static final int REWARD_HINT_DIALOG_WIDTH_DP = 320;
    private static final int REWARD_HINT_DIALOG_PADDING_HORIZONTAL_DP = 14;
    private static final int REWARD_HINT_DIALOG_PADDING_TOP_DP = 14;
    private static final int REWARD_HINT_DIALOG_PADDING_BOTTOM_DP = 8;
    private static final int REWARD_HINT_DIALOG_CORNER_DP = 4;
    private static final int REWARD_HINT_TITLE_SIZE_SP = 20;
    private static final int REWARD_HINT_MESSAGE_SIZE_SP = 12;
    private static final int REWARD_HINT_MESSAGE_MARGIN_TOP_DP = 11;
    private static final int REWARD_HINT_MESSAGE_MARGIN_BOTTOM_DP = 18;
    private static final int REWARD_HINT_BUTTON_PADDING_HORIZONTAL_DP = 8;

    private static final int SKIP_PADDING_HORIZONTAL_DP = 16;
    private static final int SKIP_PADDING_VERTICAL_DP = 7;
    private static final int SKIP_TEXT_SIZE_SP = 13;
    private static final int SKIP_CORNER_DP = 16;
    private static final int SKIP_STROKE_DP = 1;

    private static final int TIMER_TEXT_SIZE_SP_PHONE = 10;
    private static final int TIMER_TEXT_SIZE_SP_TABLET = 14;


    // 按钮样式（hint dialog 按钮）
    private static final int REWARD_HINT_BUTTON_PADDING_VERTICAL_DP = 4;
    private static final int REWARD_HINT_BUTTON_SPACING_DP = 10;

    private static final int COLOR_REWARD_HINT_RESUME = 0xFF03A9F4;
    /**
     * Integer extras equal to this value count as enabled; 0, a missing extra or any other value
     * counts as off.
     */
    private static final int FLAG_TRUE = 1;

    private static final String WEBVIEW_CLOSE_BTN_TEXT_PLAIN = ">>";

    /** playable WebView 关闭/跳过按钮默认延迟（秒） */
    private static final int WEBVIEW_CLOSE_BTN_DEFAULT_DELAY_SECONDS = 5;

    private static final int COLOR_BANNER_BG = Color.argb(235, 100, 100, 100);

    private static final int COLOR_BANNER_SUBTITLE = Color.argb(255, 230, 230, 230);

    private static final int COLOR_BANNER_STROKE = Color.argb(95, 255, 255, 255);

    private static final int COLOR_VIDEO_TIMER_BG = Color.argb(185, 160, 160, 160);

    private static final int COLOR_LANDING_MASK = Color.argb(95, 0, 0, 0);

    private static final int COLOR_AD_WALL_DIVIDER = Color.argb(56, 255, 255, 255);

    private static final int COLOR_SKIP_BG = Color.argb(230, 255, 255, 255);

    private static final int COLOR_SKIP_STROKE = Color.argb(60, 0, 0, 0);

    private static final int COLOR_REWARD_HINT_MASK = Color.argb(128, 0, 0, 0);

    private static final int COLOR_SKIP_TEXT = 0xFF222222;
    private static final int COLOR_GP_LABEL_BG = Color.argb(180, 0, 0, 0);

    private static final int AD_WALL_DIVIDER_HEIGHT_DP = 1;


    private static final int BANNER_STROKE_DP = 1;

    private static final int BANNER_HEIGHT_DP = 76;

    private static final int CLOSE_TIMER_SIZE_DP_PHONE = 18;
    private static final int CLOSE_TIMER_SIZE_DP_TABLET = 25;
    private static final int VIDEO_TIMER_SIZE_DP_PHONE = 24;
    private static final int VIDEO_TIMER_SIZE_DP_TABLET = 30;

    private static final int MUTE_BTN_SIZE_DP = 28;

    private static final int BANNER_MARGIN_HORIZONTAL_DP = 16;

    private static final int BANNER_MARGIN_BOTTOM_DP = 28;

    private static final int BANNER_ICON_SIZE_DP = 54;

    private static final int BANNER_ICON_MARGIN_DP = 10;

    private static final int BANNER_TITLE_TOP_MARGIN_DP = 15;

    private static final int BANNER_CTA_HEIGHT_DP = 48;

    private static final int BANNER_CTA_MARGIN_LEFT_DP = 8;

    private static final int BANNER_CTA_MARGIN_RIGHT_DP = 12;

    private static final int BANNER_CTA_PADDING_HORIZONTAL_DP = 16;

    // ---------------------------------------------------------------------
    // 落地页参数
    // ---------------------------------------------------------------------
    private static final int LANDING_ICON_SIZE_DP = 82;

    private static final int LANDING_ICON_BOTTOM_MARGIN_DP = 46;

    private static final int LANDING_CTA_HEIGHT_DP = 52;

    private static final int LANDING_CTA_TOP_MARGIN_DP = 10;

    /** 落地页广告墙图标尺寸 */
    private static final int LANDING_AD_WALL_ICON_SIZE_DP = 56;

    /**
     * 落地页广告墙标题字号
     */
    private static final int LANDING_AD_WALL_TITLE_SIZE_SP = 9;

    /** 广告墙距 CTA，单独留白 */
    private static final int LANDING_AD_WALL_GAP_BELOW_CTA_DP = 12;

    /** 落地页广告墙图标圆角 */
    private static final int LANDING_AD_WALL_ICON_CORNER_DP = 12;

    /** 落地页关闭按钮尺寸 */
    private static final int LANDING_CLOSE_BTN_SIZE_DP = 22;
    private static final int VIDEO_TIMER_MARGIN_TOP_DP = 24;
    private static final int VIDEO_TIMER_MARGIN_RIGHT_DP = 28;

    /** 右上角 GP 标签字号（sp） */
    private static final int LANDING_GP_SIZE_SP_PHONE = 12;
    private static final int LANDING_GP_SIZE_SP_TABLET = 14;
    private static final int LANDING_GP_MARGIN_TOP_DP = 26;
    private static final int LANDING_GP_MARGIN_RIGHT_DP = 22;

    private static final float LANDING_CTA_WIDTH_RATIO = 0.42f;
    private static final int LANDING_CTA_CORNER_DP = 4;
    private static final int LANDING_CTA_SIZE_SP = 16;

    private static final int MUTE_MARGIN_TOP_DP = 24;

    private static final int MUTE_MARGIN_LEFT_DP = 28;

    /**
     * Main-looper handler for the delayed landing close button and the 7-second playable fallback.
     * onDestroy clears every pending callback on it at once.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set at the start of onDestroy. Timer threads, posted runnables, animations and dialog
     * buttons check it so they don't touch views after teardown.
     */
    private final AtomicBoolean activityDestroyed = new AtomicBoolean(false);
    /**
     * Set exactly once, by showLandingView's compareAndSet. Both timers stop ticking when they see
     * it, and the pure-play fallback also gives up.
     */
    private final AtomicBoolean cadShown = new AtomicBoolean(false);
    /**
     * getAndSet makes PLAY_CHALLENGE_STARTED post at most once, however many CHALLENGE_STARTED
     * events the page sends.
     */
    private final AtomicBoolean startChallenge = new AtomicBoolean(false);

    private String adzCode = "";
    private String videoPath;
    private String title;
    private String subTitle;
    private String cardName = "";
    private String iconName = "";

    private int keepSeconds = DEFAULT_KEEP_SECONDS;

    /**
     * Seconds before the landing close button appears. parseBundle clamps the value to the range 5
     * to 10.
     */
    private int closeBtnShowDelaySeconds;

    /** playable 是否已开始加载 */
    private volatile boolean hasLoadWebView = false;

    /**
     * Read once and then cleared by tryExecuteAutoRedirect after it posts its single ON_AD_CLICK.
     * It also picks the skip label's text and bypasses the reward hint dialog.
     */
    private boolean autoRedirect;

    /**
     * When true, the full-screen touch listener is not attached to the root or the video. Only the
     * banner and landing CTAs then report clicks.
     */
    private boolean noFullscreenClick;
    private boolean tabletDevice;
    private ImageView muteView;
    private boolean muted;

    private RelativeLayout rootView;
    private RelativeLayout videoContainer;
    private VideoView videoView;
    private RelativeLayout bannerView;
    private TextView skipView;
    private TextView videoTimerText;
    private TextView landingGooglePlayLabel;
    @Nullable
    private TextView webViewCloseCountdownText;
    @Nullable
    private TextView webViewCloseButtonLabel;

    /**
     * When it equals FLAG_TRUE, the playable close label uses the store-style text, and clicking
     * it posts ON_AD_PLAY before the landing view opens.
     */
    private int clickBtnRedirectStore;
    /**
     * Length in seconds of the playable close countdown. parseBundle replaces values of 0 or below
     * with 5.
     */
    private int clickBtnDelay;

    /** showWebViewCloseButtonLabel 后为 true，onPause/onResume 不再处理关闭倒计时 */
    private volatile boolean isShowWebViewCloseButtonLabel;
    @Nullable
    private ImageView playLoadingBackground;
    private String playResUrl;
    @Nullable
    private MediaPlayer mediaPlayer;
    @Nullable
    private AdVantaWebView webView = null;
    private int webViewCloseCountDownSeconds;
    private boolean isAddWebViewCloseBtn = false;
    /**
     * Last known playback position in ms, saved on pause and when the hint dialog opens. A value
     * of 0 means no progress yet, and onVideoPrepared and onResume use that to decide which of
     * them starts playback.
     */
    private int seekPosition;
    /**
     * Video length in seconds after AdvantaUtil.resolveVideoDurationSeconds. The countdown starts
     * from this value.
     */
    private int videoDurationSeconds;
    /**
     * Decremented on each tick. The skip label appears when it reaches videoDurationSeconds -
     * keepSeconds, and the video ends when it reaches 0.
     */
    private int videoCountDownSeconds;
    private Timer videoTimer;
    private Timer webViewCloseTimer;

    /**
     * Sent in every VideoSubscribeMessage, along with advantaSuccessId, so receivers can match
     * events to this showing.
     */
    private int showResourceId = 0;
    private String advantaSuccessId = "";

    /**
     * 广告类型：video / play / video_play
     */
    private String adType;
    /**
     * Only when this is true and adWallIconList is not empty do the banner and landing view add an
     * ad wall.
     */
    private boolean renderVideo;
    /**
     * playable 结束事件（ENDCARD_SHOWN）去重标记。
     */
    private volatile boolean isEventEndCardShown;
    /*
     * playable 挑战状态：提前记录，ENDCARD_SHOWN 时决定 WIN / LOS。
     */
    private volatile boolean isChallengeSolved = false;
    private List<AdWallIcon> adWallIconList = new ArrayList<>();

    private Drawable drawableMute;
    private Drawable drawableUnmute;

    /**
     * Banner slide-in animator
     */
    @Nullable
    private ObjectAnimator bannerSlideInAnimator;

    /**
     * Banner 视频底部 CTA 左右摇摆动画
     */
    @Nullable
    private ObjectAnimator bannerCtaShakeAnimator;

    /**
     * 落地页 CTA 摇摆动画。
     */
    @Nullable
    private ObjectAnimator landingCtaAnimator;

    // ---------------------------------------------------------------------
    // Reward HINT 弹框
    // ---------------------------------------------------------------------
    /**
     * 激励视频提前跳过时的提示弹框。
     */
    @Nullable
    private RelativeLayout videoTypeRewardHintDialog;

    /**
     * The order of steps matters. parseBundle fills adType, the paths and noFullscreenClick, and
     * setupContentView checks them before any view is built. A missing bundle or failed setup
     * posts ON_AD_SHOW_FAILURE and finishes.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent() == null ? null : getIntent().getExtras();
        if (bundle == null) {
            showFailure("bundle null");
            return;
        }
        initDeviceInfo();
        parseBundle(bundle);
        if (!setupContentView()) {
            showFailure("setupContentView error");
            return;
        }
        buildUi();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before any cleanup, so a timer tick or runnable that is already queued
        // bails out instead of touching views being released.
        activityDestroyed.set(true);
        // A null token removes every pending callback and message, including the delayed
        // addCloseButtonRunnable and the pure-play 7-second fallback.
        mainHandler.removeCallbacksAndMessages(null);
        cancelVideoTimer();
        cancelWebViewCloseTimer();
        stopLandingCtaAnimation();
        stopBannerCtaShakeAnimation();
        stopBannerSlideInAnimation();
        dismissVideoTypeRewardHintDialog();
        removePlayLoadingBackground();
        if (webView != null) {
            webView.release();
        }
        // ON_AD_DESTROY is posted on every teardown, including after a show failure or a close.
        postVideoEvent(VideoSubscribeEvent.ON_AD_DESTROY);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the ad can only end through the close button, the hint
        // dialog's cancel, or a failure.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        log(" onPause seekPosition " + seekPosition);
        super.onPause();
        // Pauses a running playable close countdown but keeps the remaining seconds. The count is
        // reset to the full delay only if it is already at zero or below, and onResume restarts
        // the timer from the kept value.
        if (isAddWebViewCloseBtn && !isShowWebViewCloseButtonLabel) {
            cancelWebViewCloseTimer();
            if (webViewCloseCountDownSeconds < 1) {
                webViewCloseCountDownSeconds = webViewCloseDelaySeconds();
            }
            if (webViewCloseCountdownText != null) {
                webViewCloseCountdownText.setText(String.valueOf(webViewCloseCountDownSeconds));
            }
        }
        if (videoView == null) {
            log(" onPause videoView " + videoView);
            return;
        }
        // Only a positive position overwrites seekPosition, so a zero reading keeps the last saved
        // position.
        int position = videoView.getCurrentPosition();
        if (position > 0) {
            seekPosition = position;
        }
        if (videoView.isPlaying()) {
            log(" onPause isPlaying ");
            videoView.pause();

        }

        log(" onPause seekPosition " + seekPosition + " videoView " + videoView.isPlaying());

        // Stops the countdown so time spent paused is not counted; onResume restarts it.
        cancelVideoTimer();

    }

    @Override
    protected void onResume() {
        log(" onResume seekPosition " + seekPosition);
        super.onResume();

        // Restarts the close countdown from the seconds kept by onPause; startWebViewCloseTimer
        // does not reset the count.
        if (isAddWebViewCloseBtn && !isShowWebViewCloseButtonLabel) {
            startWebViewCloseTimer();
        }


        // With no saved position, onVideoPrepared is the path that starts playback, so there is
        // nothing to restore here.
        if (videoView == null || seekPosition <= 0) {
            log(" onResume videoView " + videoView + " seekPosition " + seekPosition);
            return;
        }
        videoView.seekTo(seekPosition);
        // While the hint dialog is open, the video stays paused at the restored position and the
        // timer stays stopped; the dialog's resume button restarts both.
        if (videoTypeRewardHintDialog != null) {
            videoView.pause();
            log(" onResume rewardHintDialog " + videoTypeRewardHintDialog);
        } else {
            if (!videoView.isPlaying()) {
                log(" onResume !isPlaying true");
                videoView.start();
            }
            startVideoTimer();
        }
    }


    //-----------------------------------------------------------
    private void initDeviceInfo() {
        // Chooses the larger timer circle, timer text and label sizes on tablets.
        tabletDevice = DevicesUtils.isTablet(UserAppHelper.getAppContext());
    }

    private boolean setupContentView() {
        // A result of -1 is treated as not found, which fails setup.
        int layoutId = resources.ResourceHelper.getIdentifier("layout", "video_act_main");
        if (layoutId == -1) {
            return false;
        }
        setContentView(layoutId);
        int id = resources.ResourceHelper.getIdentifier("id", RES_ID_ACT_MAIN);
        if (id == -1) {
            return false;
        }
        // Each ad type needs its content: video needs videoPath, play needs playResUrl, and
        // video_play needs both. After parseBundle's rewrites, these checks fail only when
        // videoPath and playResUrl are both empty.
        if (isAdTypeVideo() && TextUtils.isEmpty(videoPath)) {
            return false;
        }
        if (isAdTypePlay() && TextUtils.isEmpty(playResUrl)) {
            return false;
        }
        if (isAdTypeVideoPlay() && (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(playResUrl))) {
            return false;
        }
        rootView = (RelativeLayout) findViewById(id);
        // The listener consumes every touch on the root and reports ON_AD_CLICK on finger up.
        if (!noFullscreenClick) {
            rootView.setOnTouchListener(adClickTouchListener);
        }
        return true;
    }

    private void buildUi() {
        // The web view is added first so it sits under the video container in z-order. Later,
        // stopVideo removing the container uncovers it.
        setupWebView();
        addVideo();
    }

    private void configureAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and up, VideoView is told to request no audio focus. Below that,
            // AudioManager is asked for transient, duckable focus with no listener.
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
            return;
        }
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
    }

    private void onVideoPrepared(MediaPlayer mp) {
        log("video onPrepared");
        // The info listener keeps the player once its first frame renders. mediaPlayer is set only
        // here, so applyVolume does nothing before then.
        mp.setOnInfoListener((player, what, extra) -> {
            log("video onInfo what=" + what);
            if (what != MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                return true;
            }
            mediaPlayer = player;
            // The black background set in addVideoView covers the surface until this first frame.
            // It is cleared only for a start from position zero.
            if (seekPosition == 0) {
                videoView.setBackgroundColor(Color.TRANSPARENT);
            }
            applyVolume();
            return true;
        });
        // A fresh start begins playback and the countdown here. When a position was saved,
        // onResume does the seek and start, so they don't happen twice.
        if (seekPosition == 0 && !videoView.isPlaying()) {
            videoView.start();
            startVideoTimer();
        }
    }

    private boolean onVideoError(MediaPlayer mp, int what, int extra) {
        log("video onError what=" + what + " extra=" + extra);
        // stopVideo runs on the main thread through runOnMain, whichever thread reported the
        // error.
        runOnMain(this::stopVideo);
        // The file name is taken from videoPath here, then a background WorkManager task deletes
        // that cached file off the main thread.
        String videoFileName = AdvantaUtil.extractFileName(videoPath);
        // 放异步线程删当前素材
        WorkManagerHelper.submit(new BackgroundTask("ad-advanta-filedel") {
            @Override
            protected void execute() {
                AdvantaUtil.deleteFile(videoFileName);
            }
        });
        showFailure("video error");
        // Returning true marks the error as handled, so VideoView shows no error dialog and no
        // completion callback follows.
        return true;
    }


    private void startVideoTimer() {
        // Cancelling first keeps exactly one timer running, so repeated starts from prepare,
        // resume or the hint dialog never stack ticks.
        cancelVideoTimer();
        videoTimer = new Timer();
        videoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This check runs on the Timer's background thread and stops ticking once the
                // activity is destroyed, finishing, or showing the landing view.
                if (activityDestroyed.get() || isFinishing() || cadShown.get()) {
                    cancelVideoTimer();
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The check is repeated on the UI thread because state can change between
                        // scheduling this runnable and running it.
                        if (activityDestroyed.get() || isFinishing()) {
                            cancelVideoTimer();
                            return;
                        }
                        onVideoTimerTick();
                    }
                });
            }
        }, TIMER_TICK_INTERVAL_MS, TIMER_TICK_INTERVAL_MS);
    }

    private void cancelVideoTimer() {
        if (videoTimer == null) {
            return;
        }
        videoTimer.cancel();
        videoTimer = null;
    }

    private void startWebViewCloseTimer() {
        // Cancelling first keeps a single close countdown even if onResume and addWebViewCloseBtn
        // both start one.
        cancelWebViewCloseTimer();
        webViewCloseTimer = new Timer();
        webViewCloseTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (activityDestroyed.get() || isFinishing() || cadShown.get()) {
                    cancelWebViewCloseTimer();
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onWebViewCloseTimerTick();
                    }
                });
            }
        }, TIMER_TICK_INTERVAL_MS, TIMER_TICK_INTERVAL_MS);
    }

    private void cancelWebViewCloseTimer() {
        if (webViewCloseTimer == null) {
            return;
        }
        webViewCloseTimer.cancel();
        webViewCloseTimer = null;
    }

    private void onWebViewCloseTimerTick() {
        // Example with clickBtnDelay 5: ticks show 4, 3, 2 and 1, and the fifth tick reaches 0. At
        // that point the circle is removed and the close label appears, five seconds after the
        // start.
        webViewCloseCountDownSeconds--;
        if (webViewCloseCountDownSeconds <= 0) {
            cancelWebViewCloseTimer();
            removeFromParent(webViewCloseCountdownText);
            webViewCloseCountdownText = null;
            showWebViewCloseButtonLabel();
            return;
        }
        if (webViewCloseCountdownText != null) {
            webViewCloseCountdownText.setText(String.valueOf(webViewCloseCountDownSeconds));
        }
    }

    private void showWebViewCloseButtonLabel() {
        // Set first so that onPause and onResume stop managing the close countdown.
        isShowWebViewCloseButtonLabel = true;
        // Any earlier label is removed, so repeat calls, such as after ENDCARD_SHOWN, leave one
        // label sitting above the newest views.
        removeFromParent(webViewCloseButtonLabel);
        webViewCloseButtonLabel = createGooglePlayStyledLabel(clickBtnRedirectStore == FLAG_TRUE ? LANDING_GOOGLE_PLAY_LABEL : WEBVIEW_CLOSE_BTN_TEXT_PLAIN);
        webViewCloseButtonLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWebViewCloseButtonClick();
            }
        });
        rootView.addView(webViewCloseButtonLabel, topRightLp(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void onWebViewCloseButtonClick() {
        // The web view is released before the landing view opens, so isWebViewFinish reports
        // finished from then on.
        if (webView != null) {
            webView.release();
        }
        log("webViewCloseButton click, redirectStore=" + clickBtnRedirectStore);
        if (clickBtnRedirectStore == FLAG_TRUE) {
            postVideoEvent(VideoSubscribeEvent.ON_AD_PLAY);
        }
        showLandingView();
    }

    private void onVideoTimerTick() {
        // Example with duration 30 and keep 5: the first tick shows 29, and at 25 the skip label
        // appears and playable loading is triggered. Below 5, loading is tried again, but
        // hasLoadWebView lets only the first attempt through.
        videoCountDownSeconds--;
        videoTimerText.setText(String.valueOf(videoCountDownSeconds));
        if (videoCountDownSeconds < SPLASH_INTERSTITIAL_KEEP_SECONDS
                || videoCountDownSeconds == videoDurationSeconds - keepSeconds) {
            triggerLoadWebView();
        }
        // At zero the video is torn down. If the playable is still live, its close countdown
        // starts; otherwise the landing view opens.
        if (videoCountDownSeconds == 0) {
            stopVideo();
            clearOverlayControls();
            if (canShowPlayAds() && !isWebViewFinish()) {
                addWebViewCloseBtn();
                tryExecuteAutoRedirect();
            } else {
                showLandingView();
            }
        } else if (videoCountDownSeconds == videoDurationSeconds - keepSeconds) {
            showSkipBtn();
        }
    }

    private void onSkipClick() {
        // The timer is cancelled first so no tick arrives while the video and overlays are being
        // removed.
        log("onSkipClick countDown=" + videoCountDownSeconds + " keep=" + keepSeconds);
        cancelVideoTimer();
        stopVideo();
        clearOverlayControls();
        if (canShowPlayAds() && !isWebViewFinish()) {
            addWebViewCloseBtn();
            tryExecuteAutoRedirect();
        } else {
            showLandingView();
        }
    }

    /**
     * playable 广告：右上角展示关闭倒计时，结束后显示关闭/跳过按钮。
     */
    private void addWebViewCloseBtn() {
        // The flag hands the countdown to onPause and onResume, stops the pure-play 7-second
        // fallback, and makes onLoadFailed switch to the landing view.
        isAddWebViewCloseBtn = true;
        webViewCloseCountDownSeconds = webViewCloseDelaySeconds();
        webViewCloseCountdownText = createCircleTimerText(webViewCloseCountDownSeconds);
        // The circle uses the video timer's size and the same top-right slot the video timer had.
        final int count = tabletDevice ? VIDEO_TIMER_SIZE_DP_TABLET :
                VIDEO_TIMER_SIZE_DP_PHONE;
        rootView.addView(webViewCloseCountdownText, topRightLp(dp(count), dp(count)));
        startWebViewCloseTimer();
    }

    private boolean isRewardVideo() {
        // Case-sensitive substring test on adzCode. It enables the reward hint dialog and the
        // longer banner and CTA delays.
        return !TextUtils.isEmpty(adzCode)
                && adzCode.contains("VIDEO");
    }

    private void stopVideo() {
        cancelVideoTimer();
        if (videoTimerText != null) {
            videoTimerText.setVisibility(View.GONE);
        }
        if (videoView == null) {
            return;
        }
        // stopPlayback releases the player. The view is then removed and the field nulled, so
        // later onPause and onResume skip all video handling.
        videoView.stopPlayback();
        videoView.setVisibility(View.GONE);
        removeFromParent(videoView);
        videoView = null;
        // Removing the container also removes the banner inside it and uncovers any web view
        // underneath.
        if (null != videoContainer) {
            rootView.removeView(videoContainer);
        }
    }

    /**
     * Posted with a delay from showLandingView, and posted at once when the landing label is
     * clicked. onDestroy removes it with all other handler callbacks.
     */
    private final Runnable addCloseButtonRunnable = new Runnable() {
        @Override
        public void run() {
            if (activityDestroyed.get()) {
                return;
            }
            addCloseButton();
        }
    };

    private void tryExecuteAutoRedirect() {
        // One-shot: the flag is cleared before posting, so the end of the video, a skip and the
        // landing view together produce at most one automatic click.
        if (autoRedirect) {
            autoRedirect = false;
            postVideoEvent(VideoSubscribeEvent.ON_AD_CLICK);
        }
    }

    private boolean isAdTypeVideo() {
        return TextUtils.equals(adType, "video");
    }

    private boolean isAdTypePlay() {
        return TextUtils.equals(adType, "play");
    }

    private boolean isWebViewFinish() {
        // A null web view (non-playable types) or a released one counts as finished, which sends
        // the end-of-video paths to the landing view.
        return webView == null || webView.isRelease();
    }

    private void triggerLoadWebView() {
        log(" triggerLoadWebView " + webView + " playResUrl " + playResUrl);
        // Only playable types with a live web view load, and only on the first call. The flag is
        // set before loading so later ticks return here.
        if (!canShowPlayAds() || isWebViewFinish() || hasLoadWebView) {
            return;
        }
        hasLoadWebView = true;
        // 纯 playable 广告：等 7 秒仍未加载出来时兜底展示关闭按钮
        if (isAdTypePlay() && !isAddWebViewCloseBtn) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activityDestroyed.get() || cadShown.get() || isAddWebViewCloseBtn) {
                        log(" triggerLoadWebView cadShown " + cadShown.get() + " isAddWebViewCloseBtn " + isAddWebViewCloseBtn);
                        return;
                    }
                    removePlayLoadingBackground();
                    addWebViewCloseBtn();
                }
            }, 7000L);
        }
        webView.loadUrl(playResUrl);
    }

    private void setupWebView() {
        if (!canShowPlayAds()) {
            return;
        }
        // The page reports events as strings, and any string not listed falls through to default
        // and is ignored.
        webView = new AdVantaWebView(this, data -> {
            log("playable event: " + data);
            switch (data) {
                case "LOADED":
                    // On LOADED, the web view's own load timeout is cancelled and the loading
                    // image removed. Pure play starts its close countdown here, while video_play
                    // starts it when the video ends.
                    webView.removeLoadTimeoutRunnable();
                    //  隐藏loading图
                    removePlayLoadingBackground();
                    if (isAdTypePlay()) {
                        addWebViewCloseBtn();
                    }
                    break;
                case "DISPLAYED":
                    break;
                case "CTA_CLICKED":
                    // A click inside the playable is reported as ON_AD_PLAY rather than
                    // ON_AD_CLICK.
                    postVideoEvent(VideoSubscribeEvent.ON_AD_PLAY);
                    break;
                case "CHALLENGE_STARTED":
                    // startChallenge 保证挑战开始的事件只上报一次
                    if (!startChallenge.getAndSet(true)) {
                        postVideoEvent(VideoSubscribeEvent.PLAY_CHALLENGE_STARTED);
                    }
                    break;
                case "CHALLENGE_SOLVED":
                    // 保存挑战成功或者失败的状态，ENDCARD_SHOWN 后点击时上报
                    isChallengeSolved = true;
                    break;
                case "CHALLENGE_FAILED":
                    isChallengeSolved = false;
                    break;
                case "CHALLENGE_PASS_25":
                case "CHALLENGE_PASS_50":
                case "CHALLENGE_PASS_75":
                    break;
                case "ENDCARD_SHOWN":
                    // Guards against a repeated ENDCARD_SHOWN adding a second overlay.
                    if (isEventEndCardShown) {
                        return;
                    }
                    isEventEndCardShown = true;
                    // 盖一层透明视图，点击时按挑战结果上报 WIN / LOS
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activityDestroyed.get()) {
                                return;
                            }
                            // A full-screen transparent view is added on top of everything, so
                            // later taps report WIN or LOS from the latest challenge state. If
                            // CHALLENGE_SOLVED never arrived, the default false reports LOS.
                            TransparentView view = new TransparentView(AdVantaVideoAct.this);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isChallengeSolved) {
                                        postVideoEvent(VideoSubscribeEvent.PLAY_ENDCARD_SHOWN_WIN);
                                    } else {
                                        postVideoEvent(VideoSubscribeEvent.PLAY_ENDCARD_SHOWN_LOS);
                                    }
                                }
                            });
                            rootView.addView(view, fullScreenLp());
                            // If the close label is already showing, it is re-added above the new
                            // overlay so it stays clickable.
                            if (isShowWebViewCloseButtonLabel) {
                                showWebViewCloseButtonLabel();
                            }
                        }
                    });
                    break;
                case "COMPLETED":
                default:
                    break;
            }
        });

        webView.setOnLoadCallback(new AdVantaWebView.OnLoadCallback() {
            @Override
            public void onLoadStarted() {
                LogUtils.logD(" onLoadStarted");
            }

            @Override
            public void onLoadFinished() {
                LogUtils.logD(" onLoadFinished —— 本地素材展示成功");
            }

            @Override
            public void onLoadFailed(int errorCode, @Nullable String description) {
                // 加载失败时降级展示落地页
                LogUtils.logD(" onLoadFailed code=" + errorCode + " desc=" + description);
                // If the close countdown or label is already showing, or the ad is pure play with
                // nothing else to fall back on, the ad switches to the landing view. A video_play
                // still in its video phase keeps playing and later finds the web view released.
                if (isAddWebViewCloseBtn || isAdTypePlay()) {
                    cancelWebViewCloseTimer();
                    removeFromParent(webViewCloseCountdownText);
                    removeFromParent(webViewCloseButtonLabel);
                    showLandingView();
                }
                // The web view is released in every case, so isWebViewFinish returns true
                // afterward.
                webView.release();
            }
        });
        rootView.addView(webView, fullScreenLp());
        // Pure play covers the web view with the card image and starts loading at once, since
        // there is no video phase.
        if (isAdTypePlay()) {
            addPlayLoadingBackground();
            triggerLoadWebView();
        }
    }

    private void addPlayLoadingBackground() {
        if (playLoadingBackground != null) {
            return;
        }
        // The black root shows behind the card image until the bitmap arrives.
        rootView.setBackgroundColor(Color.BLACK);
        playLoadingBackground = new ImageView(this);
        playLoadingBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setBitmapFromCache(playLoadingBackground, cardName);
        rootView.addView(playLoadingBackground, fullScreenLp());
    }

    private void addVideo() {
        // Pure play builds no video, banner, timer or mute button.
        if (isAdTypePlay()) {
            return;
        }
        addVideoView();
        addBannerView();
        addVideoCountDownView();
        addMuteView();
    }

    private void addVideoView() {
        videoContainer = new RelativeLayout(this);
        videoContainer.setId(View.generateViewId());
        videoContainer.setBackgroundColor(Color.BLACK);

        videoView = new VideoView(this);
        // Stays black until onVideoPrepared's info listener sees the first rendered frame.
        videoView.setBackgroundColor(Color.BLACK);
        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onVideoPrepared(mp);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return onVideoError(mp, what, extra);
            }
        });

        configureAudioFocus();
        if (!noFullscreenClick) {
            // Touches on the video report clicks too; the listener consumes them, so the root does
            // not receive them a second time.
            videoView.setOnTouchListener(adClickTouchListener);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        videoContainer.addView(videoView, lp);
        rootView.addView(videoContainer, fullScreenLp());
    }

    // -- 视频倒计时 --
    private void addVideoCountDownView() {
        // The countdown starts at the full duration and is shown in the circle before the first
        // tick.
        videoCountDownSeconds = videoDurationSeconds;
        final int count = tabletDevice ? VIDEO_TIMER_SIZE_DP_TABLET :
                VIDEO_TIMER_SIZE_DP_PHONE;
        videoTimerText = createCircleTimerText(videoCountDownSeconds);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                dp(count), dp(count));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.setMargins(0, dp(VIDEO_TIMER_MARGIN_TOP_DP), dp(VIDEO_TIMER_MARGIN_RIGHT_DP), 0);
        rootView.addView(videoTimerText, lp);
    }

    // -- 静音图标 --
    private void addMuteView() {
        drawableMute = AdvantaUtil.getDrawableRes(this, RES_DRAWABLE_MUTE);
        drawableUnmute = AdvantaUtil.getDrawableRes(this, RES_DRAWABLE_UNMUTE);
        muteView = new ImageView(this);
        // Playback starts with sound on. drawableMute is shown while sound is on and
        // drawableUnmute while muted.
        muted = false;
        muteView.setBackground(drawableMute);
        muteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMute();
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp(MUTE_BTN_SIZE_DP), dp(MUTE_BTN_SIZE_DP));
        lp.setMargins(dp(MUTE_MARGIN_LEFT_DP), dp(MUTE_MARGIN_TOP_DP), 0, 0);
        rootView.addView(muteView, lp);
    }

    private void applyVolume() {
        // Muting sets both channels to 0, and unmuting sets both back to full volume.
        float volume = muted ? 0f : 1f;
        if (mediaPlayer == null) {
            return;
        }
        // setVolume can throw if the player is in an invalid state, so any exception is caught and
        // logged.
        try {
            mediaPlayer.setVolume(volume, volume);
        } catch (Exception e) {
            log("setVolume error: " + e.getMessage());
        }
    }

    private void toggleMute() {
        muted = !muted;
        muteView.setBackground(muted ? drawableUnmute : drawableMute);
        applyVolume();
    }

    // ---------------------------------------------------------------------
    // Banner：--
    // ---------------------------------------------------------------------
    private void addBannerView() {
        bannerView = createBannerContainer();
        final boolean hasAdWall = hasAdWall();
        // With an ad wall, the banner wraps its content (icon row, divider and a fixed-height
        // row); without one it is a fixed 76 dp.
        int bannerHeightPx = hasAdWall ? ViewGroup.LayoutParams.WRAP_CONTENT : dp(BANNER_HEIGHT_DP);
        RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bannerHeightPx);
        containerLp.setMargins(dp(BANNER_MARGIN_HORIZONTAL_DP), 0, dp(BANNER_MARGIN_HORIZONTAL_DP), dp(BANNER_MARGIN_BOTTOM_DP));
        containerLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The banner lives inside videoContainer, so stopVideo's container removal takes it away
        // too.
        videoContainer.addView(bannerView, containerLp);

        // Icon, CTA, title and subtitle go into the fixed row under the wall, or directly into the
        // banner when there is no wall.
        ViewGroup contentParent = hasAdWall ? addAdWallToBanner() : bannerView;

        View icon = createBannerIcon();
        contentParent.addView(icon, createBannerIconLp());

        View cta = createBannerCta();
        contentParent.addView(cta, createBannerCtaLp());

        View title = createBannerTitle();
        // Title and subtitle are created after the icon and CTA so their generated ids can be
        // passed to the RIGHT_OF and LEFT_OF rules.
        contentParent.addView(title, createBannerTitleLp(icon.getId(), cta.getId()));

        View subTitle = createBannerSubTitle();
        contentParent.addView(subTitle, createBannerSubTitleLp(icon.getId(), cta.getId(), title.getId()));

        // Both animations start only after all children are added; each one posts to wait for
        // layout.
        startBannerSlideInAnimation();
        startBannerCtaShakeAnimation(cta);
    }

    private RelativeLayout createBannerContainer() {
        RelativeLayout banner = new RelativeLayout(this);
        banner.setId(View.generateViewId());
        banner.setBackground(createBannerBackground());
        return banner;
    }

    /**
     * Banner 与落地页广告墙共用的圆角描边背景
     */
    private GradientDrawable createBannerBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(COLOR_BANNER_BG);
        background.setStroke(dp(BANNER_STROKE_DP), COLOR_BANNER_STROKE);
        background.setCornerRadius(dp(BANNER_CORNER_DP));
        return background;
    }

    private ImageView createBannerIcon() {
        ImageView icon = new ImageView(this);
        icon.setId(View.generateViewId());
        setIconBitmap(icon);
        return icon;
    }

    private RelativeLayout.LayoutParams createBannerIconLp() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                dp(BANNER_ICON_SIZE_DP), dp(BANNER_ICON_SIZE_DP));
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lp.setMargins(dp(BANNER_ICON_MARGIN_DP), 0, dp(BANNER_ICON_MARGIN_DP), 0);
        return lp;
    }

    private TextView createBannerTitle() {
        TextView titleTxt = new TextView(this);
        titleTxt.setId(View.generateViewId());
        titleTxt.setText(title);
        titleTxt.setTextSize(BANNER_TITLE_SIZE_SP);
        titleTxt.setTypeface(null, Typeface.BOLD);
        titleTxt.setTextColor(Color.BLACK);
        return titleTxt;
    }

    private TextView createBannerSubTitle() {
        TextView subTitleTxt = new TextView(this);
        subTitleTxt.setId(View.generateViewId());
        subTitleTxt.setText(subTitle);
        subTitleTxt.setTextSize(BANNER_SUBTITLE_SIZE_SP);
        subTitleTxt.setTextColor(COLOR_BANNER_SUBTITLE);
        subTitleTxt.setSingleLine();
        subTitleTxt.setEllipsize(TextUtils.TruncateAt.END);
        return subTitleTxt;
    }

    /**
     * Banner 内的 CTA 按钮
     */
    private TextView createBannerCta() {
        GradientDrawable ctaBg = new GradientDrawable();
        ctaBg.setColor(COLOR_CTA);
        ctaBg.setCornerRadius(dp(BANNER_CTA_CORNER_DP));

        TextView cta = new TextView(this);
        cta.setId(View.generateViewId());
        cta.setTextColor(Color.WHITE);
        cta.setBackground(ctaBg);
        cta.setGravity(Gravity.CENTER);
        cta.setText(RES_STR_INSTALL_DEFAULT);
        cta.setSingleLine();
        cta.setEllipsize(TextUtils.TruncateAt.END);
        cta.setTextSize(BANNER_CTA_SIZE_SP);
        cta.setTypeface(null, Typeface.BOLD);
        cta.setPadding(dp(BANNER_CTA_PADDING_HORIZONTAL_DP), 0, dp(BANNER_CTA_PADDING_HORIZONTAL_DP), 0);
        // When full-screen clicks are off, this CTA is the banner's only click source.
        if (noFullscreenClick) {
            cta.setOnTouchListener(adClickTouchListener);
        }
        return cta;
    }

    private RelativeLayout.LayoutParams createBannerTitleLp(int iconId, int ctaId) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.RIGHT_OF, iconId);
        lp.addRule(RelativeLayout.LEFT_OF, ctaId);
        lp.topMargin = dp(BANNER_TITLE_TOP_MARGIN_DP);
        return lp;
    }

    private RelativeLayout.LayoutParams createBannerSubTitleLp(int iconId, int ctaId, int titleId) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.RIGHT_OF, iconId);
        lp.addRule(RelativeLayout.LEFT_OF, ctaId);
        lp.addRule(RelativeLayout.BELOW, titleId);
        return lp;
    }

    private RelativeLayout.LayoutParams createBannerCtaLp() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dp(BANNER_CTA_HEIGHT_DP));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lp.setMargins(dp(BANNER_CTA_MARGIN_LEFT_DP), 0, dp(BANNER_CTA_MARGIN_RIGHT_DP), 0);
        return lp;
    }

    /**
     * Banner 顶部加入广告墙图标行与分割线，返回其下方放 Banner 内容的容器
     */
    private RelativeLayout addAdWallToBanner() {
        // Icons in the banner row are 48 dp with 10 dp corners and no titles.
        AdWallIconAdapter adapter = AdWallIconAdapter.createIconOnly(
                adWallIconList,
                AD_WALL_ICON_SIZE_DP,
                AD_WALL_ICON_CORNER_DP);
        RecyclerView adWall = createAdWallIconRow(adapter, AD_WALL_ICON_SPACING_DP);
        final int hPad = dp(BANNER_ICON_MARGIN_DP);
        // The side padding matches the icon margin. clipToPadding false lets scrolled icons draw
        // into that padding.
        adWall.setPadding(hPad, 0, hPad, 0);
        adWall.setClipToPadding(false);
        RelativeLayout.LayoutParams wallLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wallLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        wallLp.topMargin = dp(AD_WALL_PADDING_VERTICAL_DP);
        wallLp.bottomMargin = dp(AD_WALL_PADDING_VERTICAL_DP);
        bannerView.addView(adWall, wallLp);

        View divider = new View(this);
        divider.setId(View.generateViewId());
        divider.setBackgroundColor(COLOR_AD_WALL_DIVIDER);
        RelativeLayout.LayoutParams dividerLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(AD_WALL_DIVIDER_HEIGHT_DP));
        dividerLp.addRule(RelativeLayout.BELOW, adWall.getId());
        dividerLp.setMargins(dp(BANNER_ICON_MARGIN_DP), 0, dp(BANNER_ICON_MARGIN_DP), 0);
        bannerView.addView(divider, dividerLp);

        RelativeLayout videoRow = new RelativeLayout(this);
        RelativeLayout.LayoutParams videoRowLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp(BANNER_HEIGHT_DP ));
        videoRowLp.addRule(RelativeLayout.BELOW, divider.getId());
        bannerView.addView(videoRow, videoRowLp);
        return videoRow;
    }

    private boolean hasAdWall() {
        return renderVideo && !adWallIconList.isEmpty();
    }

    /**
     * 构建横向广告墙图标行
     */
    @NonNull
    private RecyclerView createAdWallIconRow(@NonNull AdWallIconAdapter adapter, int iconSpacingDp) {
        // Each icon click posts ON_AD_WALL_CLICK carrying the clicked icon's id as
        // clickResourceId.
        adapter.setOnIconClickListener(icon -> postAdWallClick(icon.getId()));
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setId(View.generateViewId());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        if (iconSpacingDp > 0) {
            final int spacingPx = dp(iconSpacingDp);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect,
                                           @NonNull View view,
                                           @NonNull RecyclerView parent,
                                           @NonNull RecyclerView.State state) {
                    // Only items after the first get a left offset, so 4 icons get 3 gaps. Passing
                    // 0 spacing skips the decoration altogether.
                    if (parent.getChildAdapterPosition(view) > 0) {
                        outRect.left = spacingPx;
                    }
                }
            });
        }
        return recyclerView;
    }

    /**
     * Banner 从底部滑入并淡入
     */
    private void startBannerSlideInAnimation() {
        if (bannerView == null) {
            return;
        }
        stopBannerSlideInAnimation();
        // The banner is hidden before the post so it doesn't flash at its final position during
        // the first layout pass.
        bannerView.setAlpha(0f);

        bannerView.post(new Runnable() {
            @Override
            public void run() {
                if (activityDestroyed.get() || bannerView == null) {
                    return;
                }
                // The height is only valid after layout, hence the post. Starting at height plus
                // bottom margin puts the banner fully below the screen edge; for example, 228 px +
                // 84 px gives a start 312 px down.
                final float startY = bannerView.getHeight() + dp(BANNER_MARGIN_BOTTOM_DP);
                bannerView.setTranslationY(startY);
                bannerView.setAlpha(0f);

                PropertyValuesHolder slideUp = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startY, 0f);
                PropertyValuesHolder fadeIn = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
                bannerSlideInAnimator = ObjectAnimator.ofPropertyValuesHolder(bannerView, slideUp, fadeIn);
                bannerSlideInAnimator.setDuration(BANNER_SLIDE_IN_DURATION_MS);
                // Reward videos wait 2000 ms before sliding in; other videos wait 500 ms.
                bannerSlideInAnimator.setStartDelay(resolveBannerSlideInDelay());
                bannerSlideInAnimator.setInterpolator(new DecelerateInterpolator());
                bannerSlideInAnimator.start();
            }
        });
    }

    /**
     * 加载 icon 图，取不到时用 card 图兜底
     */
    private void setIconBitmap(ImageView icon) {
        // Both callbacks check isFinishing and isDestroyed before touching the view. When the icon
        // bitmap is null, the card image is tried as a fallback.
        AdvantaImageCache.getAsync(iconName, new AdvantaImageCache.BitmapCallback() {
            @Override
            public void onBitmap(@Nullable Bitmap bitmap, boolean fromMemory) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (bitmap != null) {
                    icon.setImageBitmap(bitmap);
                    return;
                }
                AdvantaImageCache.getAsync(cardName, new AdvantaImageCache.BitmapCallback() {
                    @Override
                    public void onBitmap(@Nullable Bitmap fallback, boolean f) {
                        if (fallback != null && !isFinishing() && !isDestroyed()) {
                            icon.setImageBitmap(fallback);
                        }
                    }
                });
            }
        });
    }

    private void setBitmapFromCache(ImageView view, String name) {
        AdvantaImageCache.getAsync(name, new AdvantaImageCache.BitmapCallback() {
            @Override
            public void onBitmap(@Nullable Bitmap bitmap, boolean fromMemory) {
                if (bitmap != null && !isFinishing() && !isDestroyed()) {
                    view.setImageBitmap(bitmap);
                    // Bitmaps served from memory appear at once, while ones loaded otherwise fade
                    // in over 200 ms.
                    if (!fromMemory) {
                        view.setAlpha(0f);
                        view.animate().alpha(1f).setDuration(200L).start();
                    }
                }
            }
        });
    }

    private void postVideoEvent(@NonNull VideoSubscribeEvent event) {
        VideoSubscribeMessage message = new VideoSubscribeMessage(
                event,
                showResourceId,
                0,
                advantaSuccessId);
        eventbus.EventBusHelper.getInstance().post(message);
    }

    private void postAdWallClick(int clickResourceId) {
        log("postAdWallClick clickResourceId=" + clickResourceId + " showResourceId=" + showResourceId);
        VideoSubscribeMessage message = new VideoSubscribeMessage(
                VideoSubscribeEvent.ON_AD_WALL_CLICK,
                showResourceId,
                clickResourceId,
                advantaSuccessId);
        eventbus.EventBusHelper.getInstance().post(message);
    }

    private void removeFromParent(@Nullable View view) {
        if (view == null) {
            return;
        }
        // A view that is detached, or whose parent is not a ViewGroup, is left as is.
        ViewGroup parent = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
        if (parent != null) {
            parent.removeView(view);
        }
    }

    @NonNull
    private RelativeLayout.LayoutParams topRightLp(int width, int height) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // Uses the same margins as the video timer, so the timer, skip label, playable countdown,
        // playable label and landing close button share one corner slot.
        lp.setMargins(0, dp(VIDEO_TIMER_MARGIN_TOP_DP), dp(VIDEO_TIMER_MARGIN_RIGHT_DP), 0);
        return lp;
    }

    @NonNull
    private TextView createCircleTimerText(int initialText) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(COLOR_VIDEO_TIMER_BG);
        // An oval background; the layout params give it equal width and height, so it draws as a
        // circle.
        bg.setShape(GradientDrawable.OVAL);
        TextView text = new TextView(this);
        text.setText(String.valueOf(initialText));
        text.setTextSize(tabletDevice ? TIMER_TEXT_SIZE_SP_TABLET :
                TIMER_TEXT_SIZE_SP_PHONE);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setBackground(bg);
        return text;
    }

    @NonNull
    private TextView createGooglePlayStyledLabel(@NonNull String label) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(COLOR_GP_LABEL_BG);
        bg.setCornerRadius(dp(GP_LABEL_CORNER_DP));
        TextView text = new TextView(this);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setTextSize(tabletDevice ? LANDING_GP_SIZE_SP_TABLET :
                LANDING_GP_SIZE_SP_PHONE);
        text.setGravity(Gravity.CENTER);
        text.setBackground(bg);
        text.setPadding(dp(GP_LABEL_PADDING_HORIZONTAL_DP), dp(GP_LABEL_PADDING_VERTICAL_DP), dp(GP_LABEL_PADDING_HORIZONTAL_DP), dp(GP_LABEL_PADDING_VERTICAL_DP));
        return text;
    }

    private int dp(int dp) {
        return CommonUtil.dpToPx(this, dp);
    }

    private RelativeLayout.LayoutParams fullScreenLp() {
        return new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void runOnMain(@NonNull Runnable runnable) {
        // Runs inline when already on the main looper; otherwise posts to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void showFailure(@NonNull String reason) {
        log("showFailure: " + reason);
        // The failure is posted and the activity finished on the main thread, from whichever
        // thread reported it.
        runOnMain(showFailureRunnable);
    }

    private void removePlayLoadingBackground() {
        if (playLoadingBackground == null) {
            return;
        }
        removeFromParent(playLoadingBackground);
        playLoadingBackground = null;
    }


    /**
     * 落地页右上角关闭按钮
     */
    private void addCloseButton() {

        // The landing label is removed so the close button takes its place in the corner.
        removeFromParent(landingGooglePlayLabel);
        landingGooglePlayLabel = null;

        ImageView close = new ImageView(this);
        Drawable adCloseDrawable = AdvantaUtil.getDrawableRes(this, RES_DRAWABLE_AD_CLOSE);
        close.setImageDrawable(adCloseDrawable);
        close.setPadding(0, 0, 0, 0);
        close.setId(View.generateViewId());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("close button click");
                postVideoEvent(VideoSubscribeEvent.ON_AD_CLOSE);
                finish();
            }
        });
        final int count = LANDING_CLOSE_BTN_SIZE_DP;
        // Clicking posts ON_AD_CLOSE and then finishes; onDestroy then also posts ON_AD_DESTROY.
        rootView.addView(close, topRightLp(dp(count), dp(count)));
    }

    private final Runnable showFailureRunnable = new Runnable() {
        @Override
        public void run() {
            postVideoEvent(VideoSubscribeEvent.ON_AD_SHOW_FAILURE);
            finish();
        }
    };

    /**
     * 点击监听：手指抬起时上抛【ON_AD_CLICK】
     */
    private final View.OnTouchListener adClickTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch is consumed, but only ACTION_UP posts, so one tap gives one ON_AD_CLICK.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                postVideoEvent(VideoSubscribeEvent.ON_AD_CLICK);
            }
            return true;
        }
    };

    private boolean canShowPlayAds() {
        return isAdTypePlay() || isAdTypeVideoPlay();
    }


    private boolean isAdTypeVideoPlay() {
        return TextUtils.equals(adType, "video_play");
    }


    private void stopLandingCtaAnimation() {
        if (landingCtaAnimator == null) {
            return;
        }
        landingCtaAnimator.cancel();
        landingCtaAnimator = null;
    }

    private void stopBannerCtaShakeAnimation() {
        if (bannerCtaShakeAnimator == null) {
            return;
        }
        bannerCtaShakeAnimator.cancel();
        bannerCtaShakeAnimator = null;
    }


    private void stopBannerSlideInAnimation() {
        if (bannerSlideInAnimator == null) {
            return;
        }
        bannerSlideInAnimator.cancel();
        bannerSlideInAnimator = null;
    }

    private void startLandingCtaAnimation(@NonNull View cta) {
        stopLandingCtaAnimation();
        cta.post(new Runnable() {
            @Override
            public void run() {
                if (activityDestroyed.get() || isFinishing()) {
                    return;
                }
                // Pivots are set after layout so the CTA rotates around its measured center. The
                // landing CTA starts shaking without a delay.
                cta.setPivotX(cta.getWidth() / 2f);
                cta.setPivotY(cta.getHeight() / 2f);
                landingCtaAnimator = buildShakeWithPauseAnimator(cta);
                landingCtaAnimator.start();
            }
        });
    }

    private void startBannerCtaShakeAnimation(@NonNull final View cta) {
        stopBannerCtaShakeAnimation();
        cta.post(new Runnable() {
            @Override
            public void run() {
                if (activityDestroyed.get() || isFinishing()) {
                    return;
                }
                cta.setPivotX(cta.getWidth() / 2f);
                cta.setPivotY(cta.getHeight() / 2f);
                bannerCtaShakeAnimator = buildShakeWithPauseAnimator(cta);
                // The banner CTA waits 2500 ms for reward videos and 1000 ms otherwise before its
                // first shake.
                bannerCtaShakeAnimator.setStartDelay(resolveCtaShakeDelay());
                bannerCtaShakeAnimator.start();
            }
        });
    }

    /**
     * 摇摆一次后静止一段时间，无限循环。
     */
    @NonNull
    private ObjectAnimator buildShakeWithPauseAnimator(@NonNull View target) {
        final float deg = CTA_SHAKE_DEGREE;
        long period = CTA_SHAKE_DURATION_MS + CTA_PAUSE_BETWEEN_SHAKES_MS;
        // With a 1000 ms shake and a 500 ms pause, shakeEnd is 0.667. The keyframes then peak at
        // 12, -9, 4.56 and -2.16 degrees by about 1000 ms and rest at 0 for the final 500 ms.
        float shakeEnd = (float) CTA_SHAKE_DURATION_MS / period;
        PropertyValuesHolder angle = PropertyValuesHolder.ofKeyframe(
                View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.2f * shakeEnd, deg),
                Keyframe.ofFloat(0.4f * shakeEnd, -deg * 0.75f),
                Keyframe.ofFloat(0.6f * shakeEnd, deg * 0.38f),
                Keyframe.ofFloat(0.8f * shakeEnd, -deg * 0.18f),
                Keyframe.ofFloat(shakeEnd, 0f),
                Keyframe.ofFloat(1f, 0f));
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, angle);
        animator.setDuration(period);
        // Repeats until stopBannerCtaShakeAnimation or stopLandingCtaAnimation cancels it, in
        // clearOverlayControls or onDestroy.
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    private long resolveCtaShakeDelay() {
        return isRewardVideo()
                ? CTA_SHAKE_DELAY_REWARD_VIDEO_MS
                : CTA_SHAKE_DELAY_SPLASH_INTERSTITIAL_MS;
    }

    private long resolveBannerSlideInDelay() {
        return isRewardVideo()
                ? BANNER_SLIDE_IN_DELAY_REWARD_VIDEO_MS
                : BANNER_SLIDE_IN_DELAY_SPLASH_INTERSTITIAL_MS;
    }

    private void parseBundle(@NonNull Bundle bundle) {
        // Missing string extras come back null. isRewardVideo checks for empty first, and log
        // prints null as text.
        adzCode = bundle.getString("adzCode");
        videoPath = bundle.getString("videoPath");
        videoDurationSeconds = bundle.getInt("videoDura");
        keepSeconds = resolveKeepSeconds(bundle.getInt("keep"));
        title = bundle.getString("title");
        subTitle = bundle.getString("subtitle");
        cardName = bundle.getString("cardName");
        iconName = bundle.getString("iconName");
        showResourceId = bundle.getInt("showResourceId", 0);
        advantaSuccessId = bundle.getString("advantaSuccessId", "");

        renderVideo = bundle.getBoolean("renderVideo", false);
        adWallIconList = parseAdWallIcons(bundle.getString("adWallIcons"));
        // Clamped to the range 5 to 10: for example, 3 becomes 5, 12 becomes 10, and 7 stays 7.
        closeBtnShowDelaySeconds = bundle.getInt(AdVantaConstant.BUNDLE_CLOSE_BTN_SHOW_DELAY, 5);
        if (closeBtnShowDelaySeconds < 5) {
            closeBtnShowDelaySeconds = 5;
        }
        if (closeBtnShowDelaySeconds > 10) {
            closeBtnShowDelaySeconds = 10;
        }

        noFullscreenClick = bundle.getInt(AdVantaConstant.BUNDLE_NO_FULLSCREEN_CLICK, 0) == FLAG_TRUE;
        autoRedirect = bundle.getInt(AdVantaConstant.BUNDLE_AUTO_REDIRECT, 0) == FLAG_TRUE;
        playResUrl = bundle.getString("playResUrl");
        clickBtnRedirectStore = bundle.getInt("clickBtnRedirectStore", 0);
        clickBtnDelay = bundle.getInt("clickBtnDelay", 5);


        if (clickBtnDelay <= 0) {
            clickBtnDelay = 5;
        }

        // The following rewrites leave adType as video, play or video_play matched to the content
        // present. For example, video_play with an empty videoPath becomes play, and anything with
        // both paths empty becomes video, which setupContentView then rejects.
        adType = bundle.getString("adtype");

        if (!isAdTypePlay() && !isAdTypeVideoPlay()) {
            adType = "video";
        }
        // 玩法类型但无 playResUrl：改为视频
        if ((isAdTypePlay() || isAdTypeVideoPlay()) && TextUtils.isEmpty(playResUrl)) {
            adType = "video";
        }
        // 纯视频无本地视频但有 playResUrl：改为纯 play
        if (isAdTypeVideo() && TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(playResUrl)) {
            adType = "play";
        }
        // videoPlay 但无 videoPath：改为纯 play
        if (isAdTypeVideoPlay() && TextUtils.isEmpty(videoPath)) {
            adType = "play";
        }

        if (TextUtils.isEmpty(videoPath) && TextUtils.isEmpty(playResUrl)) {
            adType = "video";
        }

        // Applied after the type rewrites; the resolved value is where the video countdown starts.
        videoDurationSeconds = AdvantaUtil.resolveVideoDurationSeconds(videoDurationSeconds);
        logParsedBundle();
    }

    @NonNull
    private List<AdWallIcon> parseAdWallIcons(@Nullable String json) {
        List<AdWallIcon> out = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return out;
        }
        try {
            // Null array entries are dropped. Malformed JSON is caught and logged, giving an empty
            // list and so no ad wall.
            AdWallIcon[] arr = JsonUtil.fromJson(json, AdWallIcon[].class);
            if (arr != null) {
                for (AdWallIcon icon : arr) {
                    if (icon != null) {
                        out.add(icon);
                    }
                }
            }
        } catch (Exception e) {
            log("parseAdWallIcons error " + e.getMessage());
        }
        return out;
    }

    private int resolveKeepSeconds(int keepFromBundle) {
        // A value of 0 or below falls back to 5 seconds. With the default 30-second example, the
        // skip label appears after 5 ticks.
        if (keepFromBundle <= 0) {
            return SPLASH_INTERSTITIAL_KEEP_SECONDS;
        }
        return keepFromBundle;
    }

    private int webViewCloseDelaySeconds() {
        // parseBundle already replaced clickBtnDelay values of 0 or below with 5, so in practice
        // this returns clickBtnDelay.
        return clickBtnDelay <= 0 ? SPLASH_INTERSTITIAL_KEEP_SECONDS : clickBtnDelay;
    }

    private void logParsedBundle() {
        log("videoPath=" + videoPath);
        log("iconName=" + iconName);
        log("showResourceId=" + showResourceId);
        log("renderVideo=" + renderVideo);
        log("adWallIconList=" + adWallIconList);
        log("title=" + title);
        log("subTitle=" + subTitle);
        log("cardName=" + cardName);
        log("keepSeconds=" + keepSeconds);
        log("adzCode=" + adzCode);
        log("videoDurationSeconds=" + videoDurationSeconds);
        log("closeBtnShowDelaySeconds=" + closeBtnShowDelaySeconds);
        log("noFullscreenClick=" + noFullscreenClick);
        log("autoRedirect=" + autoRedirect);
        log("playResUrl=" + playResUrl);
        log("clickBtnRedirectStore=" + clickBtnRedirectStore);
        log("clickBtnDelay=" + clickBtnDelay);
        log("adType=" + adType);
    }

    private void log(@NonNull String message) {
        // Every log line is prefixed with adzCode so entries can be grouped by ad slot.
        LogUtils.logD(adzCode + " " + message);
    }

    private void showSkipBtn() {
        log("showSkipBtn");
        // The skip label replaces the countdown circle in the same corner slot.
        if (videoTimerText != null) {
            videoTimerText.setVisibility(View.GONE);
        }
        skipView = createGooglePlayStyledLabel(autoRedirect?LANDING_GOOGLE_PLAY_LABEL:">>");
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reward video without auto-redirect, skipped before the end, first asks for
                // confirmation. Every other case skips straight away.
                if (!autoRedirect && isRewardVideo() && videoCountDownSeconds > 0) {
                    showRewardHintDialog();
                } else {
                    onSkipClick();
                }
            }
        });
        rootView.addView(skipView, topRightLp(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    private void showRewardHintDialog() {
        // Only one dialog can be open at a time, and none opens after teardown.
        if (activityDestroyed.get() || videoTypeRewardHintDialog != null) {
            return;
        }
        videoTypeRewardHintDialog = createRewardHintMask();
        videoTypeRewardHintDialog.addView(createRewardHintPanel(), createRewardHintPanelLp());
        rootView.addView(videoTypeRewardHintDialog, fullScreenLp());
        // When the video has already been stopped, the dialog still shows but there is no position
        // to save or playback to pause.
        if (videoView != null) {
            // 记录播放位置并暂停
            int current = videoView.getCurrentPosition();
            if (current > 0) {
                seekPosition = current;
            }
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            cancelVideoTimer();
            log(" showRewardHintDialog  seekPosition " + seekPosition + " videoView " + videoView.isPlaying());
        }
    }

    @NonNull
    private RelativeLayout createRewardHintMask() {
        RelativeLayout mask = new RelativeLayout(this);
        mask.setBackgroundColor(COLOR_REWARD_HINT_MASK);
        // The mask consumes all touches, so the root and video click listeners don't fire while
        // the dialog is open.
        mask.setClickable(true);
        mask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return mask;
    }

    @NonNull
    private RelativeLayout createRewardHintPanel() {
        RelativeLayout panel = new RelativeLayout(this);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(REWARD_HINT_DIALOG_CORNER_DP));
        panel.setBackground(bg);
        panel.setPadding(dp(REWARD_HINT_DIALOG_PADDING_HORIZONTAL_DP), dp(REWARD_HINT_DIALOG_PADDING_TOP_DP), dp(REWARD_HINT_DIALOG_PADDING_HORIZONTAL_DP), dp(REWARD_HINT_DIALOG_PADDING_BOTTOM_DP));

        TextView title = new TextView(this);
        title.setId(View.generateViewId());
        title.setText(AdvantaUtil.getResourceName(RES_STR_HINT_TITLE, RES_STR_HINT_TITLE_DEFAULT));
        title.setTextSize(REWARD_HINT_TITLE_SIZE_SP);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.addView(title);

        TextView message = new TextView(this);
        message.setId(View.generateViewId());
        message.setText(AdvantaUtil.getResourceName(RES_STR_HINT_MESSAGE, RES_STR_HINT_MESSAGE_DEFAULT));
        message.setTextSize(REWARD_HINT_MESSAGE_SIZE_SP);
        message.setTextColor(Color.DKGRAY);
        RelativeLayout.LayoutParams messageLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageLp.addRule(RelativeLayout.BELOW, title.getId());
        messageLp.setMargins(0, dp(REWARD_HINT_MESSAGE_MARGIN_TOP_DP), 0, dp(REWARD_HINT_MESSAGE_MARGIN_BOTTOM_DP));
        panel.addView(message, messageLp);

        TextView resume = createRewardHintButton(
                AdvantaUtil.getResourceName(RES_STR_HINT_RESUME, RES_STR_HINT_RESUME_DEFAULT),
                COLOR_REWARD_HINT_RESUME,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activityDestroyed.get()) {
                            return;
                        }
                        // Resume dismisses the dialog and restarts playback and the countdown from
                        // where they stopped. If the video is already gone, it only dismisses.
                        dismissVideoTypeRewardHintDialog();
                        if (videoView != null) {
                            videoView.start();
                            startVideoTimer();
                        }
                    }
                });
        resume.setId(View.generateViewId());
        RelativeLayout.LayoutParams resumeLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        resumeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        resumeLp.addRule(RelativeLayout.BELOW, message.getId());
        panel.addView(resume, resumeLp);

        TextView cancel = createRewardHintButton(
                AdvantaUtil.getResourceName(RES_STR_HINT_CANCEL, RES_STR_HINT_CANCEL_DEFAULT),
                Color.DKGRAY,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activityDestroyed.get()) {
                            return;
                        }
                        // Cancel ends the ad with ON_AD_CLOSE and finishes directly, without
                        // opening the landing view or posting ON_AD_COMPLETED.
                        dismissVideoTypeRewardHintDialog();
                        stopVideo();
                        postVideoEvent(VideoSubscribeEvent.ON_AD_CLOSE);
                        finish();
                    }
                });
        RelativeLayout.LayoutParams cancelLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Cancel sits left of resume with 10 dp between them, and both sit below the message on
        // the right.
        cancelLp.addRule(RelativeLayout.LEFT_OF, resume.getId());
        cancelLp.addRule(RelativeLayout.BELOW, message.getId());
        cancelLp.setMargins(0, 0, dp(REWARD_HINT_BUTTON_SPACING_DP), 0);
        panel.addView(cancel, cancelLp);
        return panel;
    }

    @NonNull
    private RelativeLayout.LayoutParams createRewardHintPanelLp() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                dp(REWARD_HINT_DIALOG_WIDTH_DP), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        return lp;
    }

    @NonNull
    private TextView createRewardHintButton(@NonNull String text, int color, @NonNull View.OnClickListener listener) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextColor(color);
        button.setClickable(true);
        button.setPadding(dp(REWARD_HINT_BUTTON_PADDING_HORIZONTAL_DP), dp(REWARD_HINT_BUTTON_PADDING_VERTICAL_DP), dp(REWARD_HINT_BUTTON_PADDING_HORIZONTAL_DP), dp(REWARD_HINT_BUTTON_PADDING_VERTICAL_DP));
        button.setOnClickListener(listener);
        return button;
    }


    private void dismissVideoTypeRewardHintDialog() {
        removeFromParent(videoTypeRewardHintDialog);
        videoTypeRewardHintDialog = null;
    }

    /**
     * 展示落地页，只执行一次
     */
    private void showLandingView() {
        // The first caller wins. Video end, skip, the playable close label and a load failure can
        // all arrive here, but the landing view is built once.
        if (!cadShown.compareAndSet(false, true)) {
            return;
        }

        // A still-pending auto-redirect fires now if the video paths did not fire it.
        tryExecuteAutoRedirect();
        clearOverlayControls();
        removePlayLoadingBackground();

        // For example, a clamped delay of 7 seconds posts the close button after 7000 ms.
        mainHandler.postDelayed(addCloseButtonRunnable, closeBtnShowDelaySeconds * 1000L);

        rootView.setBackgroundColor(Color.BLACK);
        // Views are added in stacking order: card background, dark mask, corner label, then icon,
        // CTA and ad wall on top.
        addLandingBackground();
        addLandingMask();
        addLandingGooglePlayLabel();
        ImageView icon = addLandingIcon();
        TextView landingCta = addLandingCta(icon.getId());
        addLandingAdWall(landingCta);

        postVideoEvent(VideoSubscribeEvent.ON_AD_COMPLETED);
    }

    private void clearOverlayControls() {
        stopBannerCtaShakeAnimation();
        stopBannerSlideInAnimation();
        removeFromParent(bannerView);
        removeFromParent(skipView);
        removeFromParent(muteView);
    }

    private void addLandingBackground() {
        ImageView background = new ImageView(this);
        background.setId(View.generateViewId());
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setBitmapFromCache(background, cardName);
        rootView.addView(background, fullScreenLp());
    }

    private void addLandingMask() {
        View mask = new View(this);
        mask.setBackgroundColor(COLOR_LANDING_MASK);
        rootView.addView(mask, fullScreenLp());
    }

    private void addLandingGooglePlayLabel() {
        landingGooglePlayLabel = createGooglePlayStyledLabel(LANDING_GOOGLE_PLAY_LABEL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.setMargins(0, dp(LANDING_GP_MARGIN_TOP_DP), dp(LANDING_GP_MARGIN_RIGHT_DP), 0);
        landingGooglePlayLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postVideoEvent(VideoSubscribeEvent.ON_AD_CLICK);
                // The pending delayed runnable is removed before posting again, so the close
                // button appears right away and only once.
                mainHandler.removeCallbacks(addCloseButtonRunnable);
                mainHandler.post(addCloseButtonRunnable);
            }
        });
        rootView.addView(landingGooglePlayLabel, lp);
    }

    private ImageView addLandingIcon() {
        ImageView icon = new ImageView(this);
        icon.setId(View.generateViewId());
        setIconBitmap(icon);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                dp(LANDING_ICON_SIZE_DP), dp(LANDING_ICON_SIZE_DP));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The icon is centered and then pushed up by its bottom margin, leaving room for the CTA
        // placed below it.
        lp.bottomMargin = dp(LANDING_ICON_BOTTOM_MARGIN_DP);
        rootView.addView(icon, lp);
        return icon;
    }


    private TextView addLandingCta(int iconId) {
        GradientDrawable ctaBg = new GradientDrawable();
        ctaBg.setColor(COLOR_CTA);
        ctaBg.setCornerRadius(dp(LANDING_CTA_CORNER_DP));
        TextView cta = new TextView(this);
        cta.setId(View.generateViewId());
        cta.setTextColor(Color.WHITE);
        cta.setBackground(ctaBg);
        cta.setGravity(Gravity.CENTER);
        cta.setText(RES_STR_INSTALL_DEFAULT);
        cta.setSingleLine();
        cta.setEllipsize(TextUtils.TruncateAt.END);
        cta.setTextSize(LANDING_CTA_SIZE_SP);
        cta.setTypeface(null, Typeface.BOLD);
        if (noFullscreenClick) {
            cta.setOnTouchListener(adClickTouchListener);
        }
        // The CTA width is 42 percent of the screen width in pixels; for example, a 1080 px screen
        // gives 453 px.
        final int width = (int) (BaseActHelper.getScreenWidth(this) * LANDING_CTA_WIDTH_RATIO);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                width, dp(LANDING_CTA_HEIGHT_DP));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.BELOW, iconId);
        lp.topMargin = dp(LANDING_CTA_TOP_MARGIN_DP);
        rootView.addView(cta, lp);
        startLandingCtaAnimation(cta);
        return cta;
    }

    /**
     * CTA 下方的落地页广告墙
     */
    private void addLandingAdWall(@NonNull View anchor) {
        if (!hasAdWall()) {
            return;
        }
        AdWallIconAdapter adapter = AdWallIconAdapter.createRoundIconWithTitle(
                adWallIconList,
                LANDING_AD_WALL_ICON_SIZE_DP,
                LANDING_AD_WALL_ICON_CORNER_DP,
                72,
                Color.WHITE,
                LANDING_AD_WALL_TITLE_SIZE_SP);
        // Spacing 0 adds no decoration between icons, and the wall gets the banner's rounded
        // background.
        RecyclerView adWall = createAdWallIconRow(adapter, 0);
        adWall.setBackground(createBannerBackground());
        final int hPad = dp(8);
        adWall.setPadding(hPad, dp(AD_WALL_PADDING_VERTICAL_DP), hPad, dp(AD_WALL_PADDING_VERTICAL_DP));
        adWall.setClipToPadding(false);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, anchor.getId());
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The top margin is the larger of the icon size and the CTA's shake overflow plus a gap.
        // For example, a 40 px overflow plus a 36 px gap gives 76 px when that beats the icon
        // size.
        int extraBelowCta = Math.max(dp(LANDING_AD_WALL_ICON_SIZE_DP), getCtaShakeOverflowBottom(anchor) + dp(LANDING_AD_WALL_GAP_BELOW_CTA_DP));
        lp.setMargins(
                dp(BANNER_MARGIN_HORIZONTAL_DP),
                extraBelowCta,
                dp(BANNER_MARGIN_HORIZONTAL_DP),
                0);
        rootView.addView(adWall, lp);
    }

    /**
     * CTA 摇摆到最大角度时超出原底边的像素
     */
    private int getCtaShakeOverflowBottom(@NonNull View cta) {
        ViewGroup.LayoutParams raw = cta.getLayoutParams();
        // MATCH_PARENT, WRAP_CONTENT or missing params have no fixed size to measure, so no extra
        // room is reserved.
        if (raw == null || raw.width <= 0 || raw.height <= 0) {
            return 0;
        }
        double theta = Math.toRadians(CTA_SHAKE_DEGREE);
        double w = raw.width / 2.0;
        double h = raw.height / 2.0;
        // A center-pivoted rectangle tilted by θ reaches w·sinθ + h·cosθ below its center. For a
        // 400×150 px CTA at 12 degrees, that is 41.6 + 73.4 - 75 ≈ 40 px past its bottom edge.
        double maxDy = Math.sin(theta) * w + Math.cos(theta) * h - h;
        return (int) Math.ceil(Math.max(0.0, maxDy));
    }


}
