// Stand-in for the BidMachine IAB bridge command (an outside ad SDK, not rebuilt).
package io.bidmachine.iab.bridge;

public interface BridgeCommand {
    String clickScript(Object... args);
}
