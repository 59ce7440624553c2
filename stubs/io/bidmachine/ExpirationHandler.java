// Stand-in for the BidMachine SDK's expiration handler (an outside ad SDK, not rebuilt): only its
// listener type is used.
package io.bidmachine;

public class ExpirationHandler {
    public interface Listener {
        void onExpired();
    }
}
