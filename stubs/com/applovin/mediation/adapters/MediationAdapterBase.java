// Stand-in for the AppLovin MAX SDK's base of third-party mediation adapters, not rebuilt: only the
// members the app's MAX adapter calls. The reward it hands out is MAX's default one (no label, 0).
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.sdk.AppLovinSdk;

public abstract class MediationAdapterBase implements MaxAdapter {

    private static final MaxReward DEFAULT_REWARD = new MaxReward() {
        @Override
        public String getLabel() {
            return "";
        }

        @Override
        public int getAmount() {
            return 0;
        }
    };

    /**
     * The sdk argument is dropped here, while MAX's base keeps it for the adapter to reach through
     * getWrappingSdk.
     */
    protected MediationAdapterBase(AppLovinSdk sdk) {
    }

    protected void log(String message) {
        Log.d("AppLovinSdk", "[" + getClass().getSimpleName() + "] " + message);
    }

    protected MaxReward getReward() {
        return DEFAULT_REWARD;
    }

    @Override
    public abstract void initialize(MaxAdapterInitializationParameters parameters, Activity activity, OnCompletionListener listener);
}
