/*
 * Receives one auction's bids; an empty list is an answer with no bids, unlike null.
 */
package com.jh.biddingkit.remote;

import java.util.List;

import bidding.BidResult;

/** The answer of one remote auction; null when the auction could not be reached or read. */
public interface RemoteAuctionCallback {
    void onAuctionBack(List<BidResult> resultList);
}
