/*
 * Holds buy-source and plan values taken from the UattFacade config map, together with a flag for
 * the plain type, and notifies a listener when they change. The singleton parses the map when it
 * is created and again in init. init registers a UattFacade callback only while the values are
 * missing or plain. That callback applies results only after setRequestSwitch(true).
 */
package com.ads.utils;

import android.text.TextUtils;

import app.ellevel.UattCallback;
import app.ellevel.UattFacade;

import java.util.Map;

public class EncryptSouHelper {

    private static final String TAG = "EncryptSouHelper";

    private static final String KEY_TYPE = "type";
    private static final String KEY_BUY = "user_param4";
    private static final String KEY_PLAN = "user_param3";
    private static final String TYPE_PLAIN = "2";

    private static volatile EncryptSouHelper INSTANCE;

    private String mSou = "";
    private String mPl = "";
    private boolean mPlain;
    private boolean requestSwitch;

    private BuyInfoListener encryptSouListener;

    private EncryptSouHelper() {
        Map<String, String> map = UattFacade.getConfigMap();
        parseUattMap(map);
    }

    public static EncryptSouHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (EncryptSouHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EncryptSouHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Map values may be null when only one of the two keys is present, so both getters fall back
     * to an empty string.
     */
    public String getmSou() {
        if (mSou == null) {
            return "";
        }
        return mSou;
    }

    public String getmPl() {
        if (mPl == null) {
            return "";
        }
        return mPl;
    }

    public boolean isPlain() {
        return mPlain;
    }

    /**
     * Each call replaces the listener. If non-plain values are already held, no callback is
     * registered, because parseUattMap would reject any further update.
     */
    public void init(BuyInfoListener listener) {
        encryptSouListener = listener;
        Map<String, String> map = UattFacade.getConfigMap();
        parseUattMap(map);
        if (!hasBuyInfo() || mPlain) {
            setCallBack();
        }
    }

    /**
     * The flag both enables UattFacade support and gates the registered callback. Results that
     * arrive while it is false are dropped, not kept for later.
     */
    public void setRequestSwitch(boolean requestSwitch) {
        this.requestSwitch = requestSwitch;
        UattFacade.setSupportUatt(requestSwitch);
    }

    private void setCallBack() {
        UattFacade.registerCallback(new UattCallback() {
            @Override
            public void resultMap(Map<String, String> map) {
                if (!requestSwitch) {
                    return;
                }
                boolean isUpdate = parseUattMap(map);
                if (isUpdate && encryptSouListener != null) {
                    encryptSouListener.onBuyInfoChanged();
                }
            }
        });
    }

    private boolean hasBuyInfo() {
        return !TextUtils.isEmpty(mSou) || !TextUtils.isEmpty(mPl);
    }

    /**
     * Returns true only when the fields were replaced, and results with neither value are ignored.
     * The outcomes are: nothing held, accept; non-plain held, reject; plain held and new plain,
     * reject; plain held and new non-plain, accept.
     */
    private boolean parseUattMap(Map<String, String> map) {
        if (map == null) {
            return false;
        }
        String userSou = map.get(KEY_BUY);
        String userPlan = map.get(KEY_PLAN);
        String type = map.get(KEY_TYPE);

        if (TextUtils.isEmpty(userSou) && TextUtils.isEmpty(userPlan)) {
            return false;
        }

        boolean newPlain = TextUtils.equals(TYPE_PLAIN, type);

        // Existing plain info can only be replaced by non-plain info.
        if (hasBuyInfo() && (!mPlain || newPlain)) {
            return false;
        }

        mSou = userSou;
        mPl = userPlan;
        mPlain = newPlain;
        return true;
    }

    private void log(String message) {
    }

    public interface BuyInfoListener {
        void onBuyInfoChanged();
    }
}
