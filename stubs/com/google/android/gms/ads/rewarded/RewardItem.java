// Stand-in for Google Mobile Ads (play-services-ads): the reward a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public class RewardItem {

    private final String mType;
    private final int mAmount;

    public RewardItem(String type, int amount) {
        mType = type;
        mAmount = amount;
    }

    public String getType() {
        return mType;
    }

    public int getAmount() {
        return mAmount;
    }
}
