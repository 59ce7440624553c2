/*
 * Extends the activity template with lookups and switches that act on the live activity from
 * getAct(). View lookups walk the content frame's tree depth-first. The back-press and multi-touch
 * setters write volatile flags and, on the first call of either, wrap the window's callback in a
 * dynamic proxy that reads those flags on every event. The permission check either answers the
 * listener at once or adds a fragment without a view that requests the missing permissions,
 * answers once and removes itself.
 */
package com.common.game;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.common.common.helper.AdsManagerHelper;
import com.common.game.callback.GameCallbackInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.callbacks.ConfigRefreshListener;

/**
 * The helper of the game activity, created when it starts and held by ActManager as the current
 * act: the game's views, back-press and multi-touch switches, the camera/album permission check,
 * the game's callback object and the delayed third-party SDK start.
 */
public class AdmobSdkHelper extends GameActTemplate {

    /**
     * Set and read by the game side; null until setCallbackInterface is called.
     */
    private GameCallbackInterface callbackInterface;
    /**
     * Volatile, so a change from any thread is seen by the input filter on its next event.
     */
    private volatile boolean forbiddenBackPress;
    private volatile boolean multipleTouchEnabled = true;
    /**
     * Guards the one-time wrap; after it, only the two flags decide what is filtered.
     */
    private boolean inputFilterInstalled;

    public AdmobSdkHelper(Activity act) {
        super(act);
    }

    /** The frame that holds the Unity player view. */
    public FrameLayout getU3dFrameLayout() {
        return getAct().findViewById(android.R.id.content);
    }

    /** The engine's GL view (Cocos games), or null. */
    public GLSurfaceView getGameGLSurfaceView() {
        return findView(getU3dFrameLayout(), GLSurfaceView.class);
    }

    /** The JS engine's surface view, or null. */
    public SurfaceView getJSSurfaceView() {
        return findView(getU3dFrameLayout(), SurfaceView.class);
    }

    /**
     * Pre-order depth-first search: the root is tested first, then each child in index order, and
     * the first match wins. GLSurfaceView extends SurfaceView, so the SurfaceView search also
     * matches a GL view when one comes first in tree order.
     */
    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setForbiddenBackPress(boolean forbidden) {
        forbiddenBackPress = forbidden;
        // The wrap happens on the first call of either setter; later calls only change the flag,
        // which the proxy reads on each event.
        installInputFilter();
    }

    public void setMultipleTouchEnabled(boolean enable) {
        multipleTouchEnabled = enable;
        installInputFilter();
    }

    /** Puts a filter in front of the window's callback: it drops back presses and extra fingers while those are switched off. */
    private void installInputFilter() {
        if (inputFilterInstalled) {
            return;
        }
        inputFilterInstalled = true;
        Window window = getAct().getWindow();
        // Kept so every call that is not filtered goes on to the callback that was set before the
        // wrap.
        final Window.Callback original = window.getCallback();
        window.setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class}, (proxy, method, args) -> {
                    // Only single-argument methods are filtered, which covers the window's key and
                    // touch dispatch methods; every other call is forwarded untouched.
                    if (args != null && args.length == 1) {
                        // Both the down and the up of the back key are swallowed; returning true
                        // tells the window the event was handled.
                        if (forbiddenBackPress && args[0] instanceof KeyEvent
                                && ((KeyEvent) args[0]).getKeyCode() == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        // Only events with two or more pointers are dropped, so a single finger
                        // still works; while a second finger is down, every event of that gesture
                        // is dropped.
                        if (!multipleTouchEnabled && args[0] instanceof MotionEvent
                                && "dispatchTouchEvent".equals(method.getName())
                                && ((MotionEvent) args[0]).getPointerCount() > 1) {
                            return true;
                        }
                    }
                    try {
                        return method.invoke(original, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
    }

    public void setCallbackInterface(GameCallbackInterface callbackInterface) {
        this.callbackInterface = callbackInterface;
    }

    public GameCallbackInterface getCallbackInterface() {
        return callbackInterface;
    }

    /** Starts the third-party (ad) SDKs on the game activity, when the game asked to delay them. */
    public void delayInitThirtySDK() {
        // Passes the game activity, so the ads start with an activity rather than the application.
        AdsManagerHelper.getInstance().initAds(getAct());
    }

    /** Camera and album access: answers at once when granted, else after asking the user. */
    public void checkCameraAlbumPermission(ConfigRefreshListener listener) {
        Activity act = getAct();
        List<String> missing = new ArrayList<>();
        // On API 33 and up album access is READ_MEDIA_IMAGES, earlier READ_EXTERNAL_STORAGE;
        // example: on API 30 with the camera already granted, only READ_EXTERNAL_STORAGE ends up
        // in missing.
        String album = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;
        for (String p : new String[]{Manifest.permission.CAMERA, album}) {
            if (act.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        // With nothing missing, the listener answers true on the calling thread and no fragment is
        // added.
        if (missing.isEmpty()) {
            listener.onResult(true);
            return;
        }
        PermissionRequest request = new PermissionRequest();
        request.permissions = missing.toArray(new String[0]);
        request.listener = listener;
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, instead of throwing.
        act.getFragmentManager().beginTransaction().add(request, "camera_album_permission").commitAllowingStateLoss();
    }

    /** A fragment without a view that asks for permissions and hands the answer on. */
    public static class PermissionRequest extends Fragment {
        String[] permissions;
        ConfigRefreshListener listener;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null) {
                // Asks as soon as the fragment is started; request code 1 is not checked when the
                // result arrives.
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            // True only if there is at least one result and every one is granted; an interrupted
            // request with empty results answers false.
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) {
                granted &= r == PackageManager.PERMISSION_GRANTED;
            }
            // Cleared so that a later onStart, such as when the permission dialog closes, does not
            // ask again before the removal below.
            permissions = null;
            if (listener != null) {
                listener.onResult(granted);
            }
            // The fragment removes itself after answering, so each check adds and drops one
            // fragment.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
