/*
 * Describes one banner ad request: a generated request id, a placement name and the banner size
 * the caller wants. It can only be created through Builder, which uses a random UUID as the id.
 * Builder keeps a new size only when both sides are positive, so a null or invalid size leaves the
 * 320x50 default in place.
 */
package com.ss.union.game.sdk.ad.bean.request;

import java.util.UUID;

public class LGBannerAdRequest extends LGBaseAdRequest {

    private static final ExpectedSize DEFAULT_SIZE = ExpectedSize.LGBannerSizeEnum320x50;
    private ExpectedSize expectedSize = DEFAULT_SIZE;

    private LGBannerAdRequest(Builder builder) {
        super(builder.requestId, builder.adPlacementName);
        expectedSize = builder.expectedSize;
    }

    public ExpectedSize expectedSize() {
        // If the field is null, 320x50 is returned instead of null.
        return expectedSize == null ? DEFAULT_SIZE : expectedSize;
    }

    public static class Builder {

        private String requestId;
        private String adPlacementName;
        private ExpectedSize expectedSize = DEFAULT_SIZE;

        public Builder() {
            // The id is made once per builder, so calling build twice on one builder gives two
            // requests with the same id.
            requestId = UUID.randomUUID().toString();
        }

        public Builder adPlacementName(String adPlacementName) {
            this.adPlacementName = adPlacementName;
            return this;
        }

        public Builder expectedSize(ExpectedSize size) {
            // LGBannerSizeEnumSMART is 0x0, so passing it fails this check and the builder keeps
            // its current size, for example the 320x50 default.
            if (size != null && size.width > 0 && size.height > 0) {
                expectedSize = size;
            }
            return this;
        }

        public LGBannerAdRequest build() {
            return new LGBannerAdRequest(this);
        }
    }

    public static class ExpectedSize {

        public static final ExpectedSize LGBannerSizeEnum320x50 = new ExpectedSize(320, 50);
        public static final ExpectedSize LGBannerSizeEnum320x90 = new ExpectedSize(320, 90);
        public static final ExpectedSize LGBannerSizeEnum300x250 = new ExpectedSize(300, 250);
        public static final ExpectedSize LGBannerSizeEnumSMART = new ExpectedSize(0, 0);

        public final int width;
        public final int height;

        public ExpectedSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
