/*
 * Builds the bid request body from BidParams and the shared bidRequestMap, posts it on a pool
 * thread to the S2S or BKS endpoint, parses the answer with Gson and hands the bids to the
 * callback. startRemoteAction and startBKSRemoteAction differ only in URL and auction type, so one
 * instance can run both. The timeout, given in seconds, sets the body's tmax and both the connect
 * and read timeouts.
 */
package com.jh.biddingkit.remote;

import android.text.TextUtils;

import com.ads.utils.DauLog;
import com.google.gson.Gson;
import com.utils.AdsBidType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.params.BidParams;
import app.params.ThreadPoolExecutor2;
import bidding.BidRequest;
import bidding.BidResult;

/**
 * Sends one bid round's remote requests (S2S to reqBidList, BKS to reqBks on BidParams' hosts) as
 * one JSON body: the device and app values of BidParams and one entry per platform. The auction
 * answers {"code":0,"bids":[BidResult...]}; each result carries the adzTag of its entry as
 * platformId. The callback runs once, on a pool thread.
 */
public class RemoteBidAction {
    private static final String TAG = "RemoteBidAction ";

    /**
     * The map is read, not copied, when a body is built, so the entries present at that moment go
     * into the request. Iteration over a ConcurrentHashMap sees concurrent changes weakly and
     * never throws because of them.
     */
    private final ConcurrentHashMap<Integer, BidRequest> bidRequestMap;
    private final AdsBidType bidType;
    private final double timeoutSeconds;

    public RemoteBidAction(ConcurrentHashMap<Integer, BidRequest> bidRequestMap, AdsBidType bidType, double timeoutSeconds) {
        this.bidRequestMap = bidRequestMap;
        this.bidType = bidType;
        this.timeoutSeconds = timeoutSeconds;
    }

    public void startRemoteAction(RemoteAuctionCallback callback) {
        start(BidParams.getInstance().getBidS2SRootUrl() + BidParams.ADV_BIDDING_REQUEST_BIDLIST,
                BidParams.AUCTION_TYPE_S2S, callback);
    }

    public void startBKSRemoteAction(RemoteAuctionCallback callback) {
        start(BidParams.getInstance().getBidBKSRootUrl() + BidParams.ADV_BIDDING_REQUEST_BIDBKS,
                BidParams.AUCTION_TYPE_BKS, callback);
    }

    private void start(final String url, final int auctionType, final RemoteAuctionCallback callback) {
        // The work leaves the caller's thread, so start returns at once and the callback comes
        // later from the pool.
        ThreadPoolExecutor2.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // Stays null on any failure: a network error, a non-200 status, unreadable JSON or
                // a code other than 0.
                List<BidResult> results = null;
                try {
                    String body = new Gson().toJson(createRequestBody(auctionType));
                    log(bidType + " request " + url + " " + body);
                    String response = post(url, body);
                    // AuctionResponse defaults code to -1, so a reply without a code counts as a
                    // failure.
                    AuctionResponse auctionResponse = new Gson().fromJson(response, AuctionResponse.class);
                    if (auctionResponse != null && auctionResponse.code == 0) {
                        // Code 0 without a bids field gives an empty list, so the callback can
                        // tell "no bids" apart from failure (null).
                        results = auctionResponse.bids == null ? new ArrayList<BidResult>() : auctionResponse.bids;
                    }
                    log(bidType + " response " + response);
                } catch (Exception e) {
                    log(bidType + " auction failed " + e);
                }
                // The call sits after the try block, so the callback runs exactly once on every
                // path, failures included.
                if (callback != null) {
                    callback.onAuctionBack(results);
                }
            }
        });
    }

    private int getTimeoutMs() {
        // Converts seconds to milliseconds, truncating: 1.5 gives 1500 and 0.0004 gives 0. Zero or
        // a negative value falls back to BidParams.DEFAULT_TIMEOUT_MS.
        int timeout = (int) (timeoutSeconds * 1000);
        return timeout > 0 ? timeout : BidParams.DEFAULT_TIMEOUT_MS;
    }

    private Map<String, Object> createRequestBody(int auctionType) {
        BidParams params = BidParams.getInstance();
        Map<String, Object> body = new HashMap<>();
        body.put("id", params.getAccountId());
        body.put("bidType", params.getBidType());
        body.put("apiVer", params.getApiVer());
        body.put("auctionType", auctionType);
        body.put("tmax", getTimeoutMs());
        body.put("test", BidParams.TEST_MODE);

        Map<String, Object> app = new HashMap<>();
        app.put("name", params.getAppName());
        app.put("bundle", params.getAppPkgName());
        app.put("ver", params.getVersionCode());
        body.put("app", app);

        Map<String, Object> device = new HashMap<>();
        device.put("ua", params.getUa());
        device.put("gaid", params.getGAID());
        device.put("androidId", params.getAndroidId());
        device.put("deviceType", params.getDeviceType());
        device.put("carrier", params.getCarrier());
        device.put("language", params.getLanguage());
        device.put("country", params.getCountry());
        device.put("region", params.getRegion());
        device.put("timeZone", params.getTimeZone());
        device.put("connectionType", params.getConnectionType());
        device.put("w", params.getScreenWith());
        device.put("h", params.getScreenHeight());
        device.put("landscape", params.isLandscape() ? 1 : 0);
        device.put("dnt", BidParams.DEFAULT_DNT);
        device.put("lmt", BidParams.DEFAULT_LMT);
        device.put("coppa", BidParams.DEFAULT_COPPA);
        body.put("device", device);

        List<Map<String, Object>> imps = new ArrayList<>();
        for (Map.Entry<Integer, BidRequest> entry : bidRequestMap.entrySet()) {
            BidRequest request = entry.getValue();
            Map<String, Object> imp = new HashMap<>();
            // The adzTag comes back as each result's platformId, so it must tell entries apart.
            // Without one the map key is used, so key 7 becomes "7".
            imp.put("adzTag", TextUtils.isEmpty(request.getAdzTag()) ? String.valueOf(entry.getKey()) : request.getAdzTag());
            imp.put("platId", request.getPlatId());
            imp.put("appId", request.getAppId());
            imp.put("placementId", request.getPlacementId());
            imp.put("idVal", request.getIdVal());
            imp.put("token", request.getToken());
            imp.put("timestamp", request.getTimestamp());
            imp.put("sdkVer", request.getSdkVer());
            imp.put("zKey", request.getzKey());
            imp.put("adzType", request.getAdzType());
            imp.put("instl", request.getInstl());
            imp.put("materialType", request.getMaterialType());
            imp.put("returnFloorPrice", request.isS2s_return_floor_price());
            imp.put("bidFloor", request.getBidFloor());
            // A request with no currency is priced in USD.
            imp.put("bidFloorCur", TextUtils.isEmpty(request.getBidFloorCur()) ? "USD" : request.getBidFloorCur());
            imps.add(imp);
        }
        body.put("imps", imps);
        return body;
    }

    private String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // The same limit applies to connecting and to each read, so a slow reply can take
            // longer than tmax in total.
            connection.setConnectTimeout(getTimeoutMs());
            connection.setReadTimeout(getTimeoutMs());
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            // The body is fully written and the stream closed before getResponseCode waits for the
            // reply.
            out.close();
            // Any status other than 200 throws, and the caller's catch turns that into a null
            // result.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("http " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            // Reads in 4096-byte chunks until the end of the stream, then decodes the whole buffer
            // as UTF-8, so a multi-byte character split across chunks stays intact.
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            in.close();
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Disconnect runs on success and on every exception, which releases the connection.
            connection.disconnect();
        }
    }

    private void log(String msg) {
        DauLog.LogDByDebug(TAG + msg);
    }

    /**
     * Gson fills these fields by name from the reply and ignores any fields it does not know.
     */
    private static class AuctionResponse {
        int code = -1;
        List<BidResult> bids;
    }
}
