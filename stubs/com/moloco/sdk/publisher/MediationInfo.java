// Stand-in for the Moloco publisher SDK, not rebuilt: only the members the app calls.
package com.moloco.sdk.publisher;

public class MediationInfo {
    private final String name;

    public MediationInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
