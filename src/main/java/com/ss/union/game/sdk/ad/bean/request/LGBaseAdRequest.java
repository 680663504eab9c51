/*
 * Shared immutable base of the three request types. It stores the request id and placement name
 * handed over by each subclass's builder, and checks neither for null.
 */
package com.ss.union.game.sdk.ad.bean.request;

public abstract class LGBaseAdRequest {

    private final String mRequestId;
    private final String mAdPlacementName;

    protected LGBaseAdRequest(String requestId, String adPlacementName) {
        mRequestId = requestId;
        mAdPlacementName = adPlacementName;
    }

    public String requestId() {
        return mRequestId;
    }

    public String adPlacementName() {
        return mAdPlacementName;
    }
}
