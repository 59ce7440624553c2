/*
 * Each stage name is passed as the key to TimingTracker's start.
 */
package startup;

import com.common.common.utils.TimingTracker;

/** Marks the moments of the launch (the home screen shown, ready) in the app's timing tracker. */
public class LaunchStageTracker {

    public static final String STAGE_HOME_SHOW = "launch_home_show";
    public static final String STAGE_HOME_READY = "launch_home_ready";

    /**
     * Calls TimingTracker.getInstance().start with the stage name as its key, for either constant
     * or any other name.
     */
    public static void markStage(String stage) {
        TimingTracker.getInstance().start(stage);
    }
}
