// Stand-in for BidMachine's repackaged media3 PlayerView (an outside SDK, not rebuilt): a plain
// view that holds the player it shows and whether its controls are on.
package io.bidmachine.media3.ui;

import android.content.Context;
import android.widget.FrameLayout;

import io.bidmachine.media3.common.Player;

public class PlayerView extends FrameLayout {
    private Player player;
    private boolean useController = true;

    public PlayerView(Context context) {
        super(context);
    }

    /**
     * Only keeps the player; media3's PlayerView also shows its video.
     */
    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }
}
