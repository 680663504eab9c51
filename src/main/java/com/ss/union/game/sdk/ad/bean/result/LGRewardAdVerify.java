/*
 * Immutable reward details passed to onRewardVerify: the placement the reward came from, the
 * reward's name, and its amount as a float.
 */
package com.ss.union.game.sdk.ad.bean.result;

public class LGRewardAdVerify {

    public final String placementName;
    public final String rewardName;
    public final float rewardAmount;

    public LGRewardAdVerify(String placementName, String rewardName, float rewardAmount) {
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }
}
