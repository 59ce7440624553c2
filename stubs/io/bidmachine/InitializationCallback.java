// Stand-in for the BidMachine SDK's initialization callback (an outside ad SDK, not rebuilt).
package io.bidmachine;

public interface InitializationCallback {
    void onInitialized();
}
