// Stand-in for the Maticoo SDK's ad controller (an outside ad SDK, renamed package; not rebuilt):
// the callbacks it reports to.
package com.vallania.sdk.base.common;

import com.vallania.sdk.callbacks.AdCallbacks;

public class AdController {
    public AdCallbacks callbacks;
}
