// Stand-in for the Maticoo SDK's full-screen ad activity (an outside ad SDK, renamed package; not
// rebuilt): a plain Activity.
package com.vallania.sdk.flow.components;

import android.app.Activity;

public class AdActivity extends Activity {}
