// Stand-in for the BidMachine SDK's ad process callback (an outside ad SDK, not rebuilt).
package io.bidmachine;

import io.bidmachine.utils.AdLoadError;

public interface AdProcessCallback {
    void processLoadFail(AdLoadError error);
}
