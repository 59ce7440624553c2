/*
 * Singleton whose inGameCertification runs the certification check only for a domestic channel of
 * the required kind while the stored flag allows it. CertificationHelper reports back
 * asynchronously, and the result reaches the game through GameCallbacks.onCertificationResult as 1
 * or 0.
 */
package certification;

import com.common.common.PrefsHelper;
import com.common.common.UserApp;
import com.common.game.GameCallbacks;

import java.util.Locale;

import app.bridge.CertificationHelper;

/**
 * Real-name certification when the game's first scene has loaded: on a domestic OPPO channel
 * (the one that requires it) a user who is not certified yet is asked; the game hears the result.
 */
public class InGameCertificationManager {

    private static final InGameCertificationManager instance = new InGameCertificationManager();

    public static InGameCertificationManager getInstance() {
        return instance;
    }

    public void inGameCertification() {
        // Locale.ENGLISH keeps upper-casing stable under any device locale, so the contains checks
        // below match case-insensitively.
        String channel = UserApp.getAppChannelStatic().toUpperCase(Locale.ENGLISH);
        if (!channel.contains("OPPO") || channel.contains("OVERSEA") || channel.contains("FOREIGN")
                || !PrefsHelper.getBoolean("ShowRealNameRegistration", true)) {
            return;
        }
        // isAdult is not used; only the certified flag reaches the game.
        CertificationHelper.checkCertification(UserApp.curApp(), true,
                (isCertificated, isAdult) -> GameCallbacks.onCertificationResult(isCertificated ? 1 : 0));
    }
}
