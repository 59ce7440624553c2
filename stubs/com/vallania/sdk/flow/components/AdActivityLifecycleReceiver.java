// Stand-in for the Maticoo SDK's ad activity lifecycle receiver (an outside ad SDK, renamed package;
// not rebuilt).
package com.vallania.sdk.flow.components;

import android.content.BroadcastReceiver;

public abstract class AdActivityLifecycleReceiver extends BroadcastReceiver {}
