/*
 * Background task that asks the AgeSignalProvider registered in ServiceLocator to check the age
 * signal, doing nothing when no provider is registered.
 */
package com.common.tasks;

import locator.ServiceLocator;

import com.common.route.age.AgeSignalProvider;
import com.common.tasker.BackgroundTask;

public class AgeSignalTask extends BackgroundTask {

    private String TAG = "Launch-AgeSignalTask";


    @Override
    public void run() {
        AgeSignalProvider signalProvider = ServiceLocator.getInstance().getService(AgeSignalProvider.class);
        if (signalProvider != null) {
            signalProvider.checkAgeSignal();
        }
    }
}
