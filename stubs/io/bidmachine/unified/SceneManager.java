// Stand-in for the BidMachine SDK's scene manager type (an outside ad SDK, not rebuilt).
package io.bidmachine.unified;

public interface SceneManager {}
