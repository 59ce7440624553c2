// Stand-in for the Moloco publisher SDK, not rebuilt: only the members the app calls.
package com.moloco.sdk.publisher;

public class MolocoAdError {
    private final String networkName;
    private final String adUnitId;
    private final ErrorType errorType;
    private final String description;

    public MolocoAdError(String networkName, String adUnitId, ErrorType errorType, String description) {
        this.networkName = networkName;
        this.adUnitId = adUnitId;
        this.errorType = errorType;
        this.description = description;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public String getDescription() {
        return description;
    }

    public enum ErrorType {
        UNKNOWN(0, "Unknown error"),
        SDK_INIT_ERROR(1000, "SDK is not initialized"),
        AD_LOAD_FAILED(2000, "Ad failed to load"),
        AD_BID_PARSE_ERROR(2001, "Bid response could not be parsed"),
        AD_SHOW_ERROR(3000, "Ad failed to show"),
        AD_SHOW_ERROR_NOT_LOADED(3001, "Ad is not loaded");

        private final int errorCode;
        private final String description;

        ErrorType(int errorCode, String description) {
            this.errorCode = errorCode;
            this.description = description;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getDescription() {
            return description;
        }
    }

    public enum AdCreateError {
        SDK_INIT_WAS_NOT_COMPLETED(100, "SDK init was not completed"),
        INVALID_AD_UNIT_ID(101, "Ad unit id is empty");

        private final int errorCode;
        private final String description;

        AdCreateError(int errorCode, String description) {
            this.errorCode = errorCode;
            this.description = description;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getDescription() {
            return description;
        }
    }
}
