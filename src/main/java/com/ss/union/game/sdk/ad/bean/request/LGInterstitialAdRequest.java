/*
 * Interstitial request that carries only the base id and placement name. Its private constructor
 * forces creation through Builder, which assigns a random UUID as the id. The placement name stays
 * null unless adPlacementName is called before build.
 */
package com.ss.union.game.sdk.ad.bean.request;

import java.util.UUID;

public class LGInterstitialAdRequest extends LGBaseAdRequest {

    private LGInterstitialAdRequest(Builder builder) {
        super(builder.requestId, builder.adPlacementName);
    }

    public static class Builder {

        String requestId;
        String adPlacementName;

        public Builder() {
            requestId = UUID.randomUUID().toString();
        }

        public Builder adPlacementName(String adPlacementName) {
            this.adPlacementName = adPlacementName;
            return this;
        }

        public LGInterstitialAdRequest build() {
            return new LGInterstitialAdRequest(this);
        }
    }
}
