/*
 * Thin subclass that only passes the activity on to ActTemplate; the behaviour is in the base
 * class.
 */
package home;

import android.app.Activity;

import com.common.common.act.v2.template.ActTemplate;

/** The launch activity that runs the welcome flow; ActManager holds it as the home act. */
public class HomeActTemplate extends ActTemplate {

    public HomeActTemplate(Activity act) {
        super(act);
    }
}
