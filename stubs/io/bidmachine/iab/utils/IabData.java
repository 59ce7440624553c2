// Stand-in for the BidMachine IAB data type (an outside ad SDK, not rebuilt).
package io.bidmachine.iab.utils;

public class IabData {}
