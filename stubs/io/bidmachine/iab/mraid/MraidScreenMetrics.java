// Stand-in for the BidMachine MRAID screen metrics type (an outside ad SDK, not rebuilt).
package io.bidmachine.iab.mraid;

public class MraidScreenMetrics {}
