/*
 * Draws nothing and, being clickable, consumes the touches on the area it covers so views beneath
 * do not receive them.
 */
package com.renralin.advanta.ad.videoact;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * A clickable, see-through cover: laid over the playable's end card, it takes the taps on it.
 */
public class TransparentView extends View {

    public TransparentView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setClickable(true);
    }
}
