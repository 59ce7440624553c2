// Stand-in for the Mintegral (MBridge) ad SDK, not rebuilt: only the members the app calls.
// The "ad choices" mark of a native ad; it draws nothing.
package com.mbridge.msdk.widget;

import android.content.Context;
import android.widget.ImageView;

import com.mbridge.msdk.out.Campaign;

public class MBAdChoice extends ImageView {
    private Campaign campaign;

    public MBAdChoice(Context context) {
        super(context);
    }

    public void setCampaign(Campaign campaign) {
        this.campaign = campaign;
    }
}
