/*
 * Four constants with no fields or methods; their ordinals run 0 to 3 from WTF to BKS.
 */
package com.utils;

/**
 * How an adapter gets its ad: WTF is the plain waterfall; C2S bids in the client through the
 * network's SDK; S2S and BKS bid through the remote auction server (BidParams' hosts).
 */
public enum AdsBidType {
    WTF, C2S, S2S, BKS
}
