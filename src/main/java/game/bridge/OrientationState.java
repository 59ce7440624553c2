/*
 * The value is computed once, when the class is first loaded, from the system resources'
 * configuration; it does not change when the device rotates later.
 */
package game.bridge;

import android.content.res.Configuration;
import android.content.res.Resources;

/** The screen orientation the bridges start from: 1 portrait, 2 landscape (Configuration.ORIENTATION_*). */
final class OrientationState {

    static final int initialMode =
            Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;

    private OrientationState() {
    }
}
