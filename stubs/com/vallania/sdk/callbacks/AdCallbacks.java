// Stand-in for the Maticoo SDK's internal ad callbacks (an outside ad SDK, renamed package; not
// rebuilt): the stand-in controllers report the end of a load (a fill or a failure) through it.
package com.vallania.sdk.callbacks;

import com.vallania.sdk.base.common.MaticooIds;
import com.vallania.sdk.flow.model.ComponentError;

public interface AdCallbacks {
    void onAdFailed(MaticooIds ids, ComponentError error);

    default void onAdLoaded(MaticooIds ids) {
    }
}
