// Stand-in for the BidMachine SDK's unified parameters type (an outside ad SDK, not rebuilt).
package io.bidmachine.unified;

public interface UnifiedParams {}
