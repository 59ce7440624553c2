// Stand-in for the Unity Ads SDK, not rebuilt: only the members the app calls.
package com.unity3d.ads;

public class InitializationConfiguration {
    private final String gameId;
    private final boolean testMode;

    private InitializationConfiguration(String gameId, boolean testMode) {
        this.gameId = gameId;
        this.testMode = testMode;
    }

    public String getGameId() {
        return gameId;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public static class Builder {
        private final String gameId;
        private boolean testMode;

        public Builder(String gameId) {
            this.gameId = gameId;
        }

        public Builder withTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public InitializationConfiguration build() {
            return new InitializationConfiguration(gameId, testMode);
        }
    }
}
