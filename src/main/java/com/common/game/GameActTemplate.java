/*
 * Adds a full-screen view over the content frame when the game activity starts and removes it when
 * the game signals; a shown flag keeps it from coming back for this helper.
 */
package com.common.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.common.common.UserAppHelper;
import com.common.common.act.v2.template.ActTemplate;

/**
 * The game activity as the framework sees it: it covers the game view with the welcome background
 * until the game's first scene is loaded, and offers finishing and the exit dialog.
 */
public class GameActTemplate extends ActTemplate {

    private View welcomeBg;
    /**
     * Stays true after removal, so the background is shown at most once per helper.
     */
    private boolean welcomeShown;

    public GameActTemplate(Activity act) {
        super(act);
    }

    /** Puts the welcome background over the activity's content (once). */
    void showWelcomeBg() {
        ViewGroup content = getAct().findViewById(android.R.id.content);
        // Nothing is added when the content frame is missing.
        if (welcomeShown || content == null) {
            return;
        }
        welcomeShown = true;
        welcomeBg = new View(getAct());
        welcomeBg.setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x5F));
        // Added last and at full size, it is drawn over the game view.
        content.addView(welcomeBg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Called once the game's first scene is loaded: the game view shows. */
    public void removeWeclomeBg() {
        // Detaches the view from whatever parent holds it; a second call finds null and does
        // nothing.
        if (welcomeBg != null && welcomeBg.getParent() instanceof ViewGroup) {
            ((ViewGroup) welcomeBg.getParent()).removeView(welcomeBg);
        }
        welcomeBg = null;
    }

    public void finishAct() {
        getAct().finish();
    }

    /** Asks the user whether to leave the game; yes exits the app. */
    public void showExitGame() {
        Activity act = getAct();
        // The text is looked up by name at run time; if exit_game is missing, the id is 0 and
        // getString throws.
        new AlertDialog.Builder(act)
                .setMessage(act.getString(act.getResources().getIdentifier("exit_game", "string", act.getPackageName())))
                .setPositiveButton(android.R.string.ok, (d, w) -> UserAppHelper.getInstance().exitApp())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
